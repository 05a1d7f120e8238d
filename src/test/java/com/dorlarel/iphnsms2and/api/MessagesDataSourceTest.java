/*
 * Round-trips one row through every table of the database that Fixtures.iphoneDatabase opens: each
 * create call writes a model object, and the matching get call must hand back the same values.
 */
package com.dorlarel.iphnsms2and.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlarel.iphnsms2and.Fixtures;
import com.dorlarel.iphnsms2and.Handle;
import com.dorlarel.iphnsms2and.model.Attachment;
import com.dorlarel.iphnsms2and.model.Chat;
import com.dorlarel.iphnsms2and.model.ChatHandleJoin;
import com.dorlarel.iphnsms2and.model.ChatMessageJoin;
import com.dorlarel.iphnsms2and.model.Message;
import com.dorlarel.iphnsms2and.model.MessageAttachmentJoin;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesDataSourceTest {

    @Test
    public void writesAndReadsBackEveryTableOfAnIphoneDatabase() {
        MessagesDataSource source = Fixtures.iphoneDatabase();

        Handle handle = new Handle();
        handle.setId("+48600100200");
        handle.setUncanonicalized_id("600 100 200");
        // Row ids start at 1 in the fresh database, which is the id the message and join rows
        // below point at.
        assertEquals(Long.valueOf(1), source.createHandle(handle).getRowid());
        Chat chat = new Chat();
        chat.setGuid("SMS;-;+48600100200");
        // Properties is a blob; the byte array must come back unchanged.
        chat.setProperties(new byte[]{1, 2});
        chat.setState(3);
        assertEquals(Integer.valueOf(3), source.createChat(chat).getState());
        Message message = new Message();
        message.setText("Hello");
        message.setHandle_id(1L);
        message.setDate(100);
        message.setIs_from_me(1);
        assertEquals("Hello", source.createMessage(message).getText());
        Attachment attachment = new Attachment();
        attachment.setGuid("at_1");
        attachment.setMime_type("image/png");
        attachment.setTotal_bytes(3);
        assertEquals(Integer.valueOf(3), source.createAttachment(attachment).getTotal_bytes());
        ChatHandleJoin chatHandle = new ChatHandleJoin();
        chatHandle.setChat_id(1L);
        chatHandle.setHandle_id(1L);
        source.createChatHandleJoin(chatHandle);
        ChatMessageJoin chatMessage = new ChatMessageJoin();
        chatMessage.setChat_id(1L);
        chatMessage.setMessage_id(1L);
        source.createChatMessageJoin(chatMessage);
        MessageAttachmentJoin messageAttachment = new MessageAttachmentJoin();
        messageAttachment.setMessage_id(1L);
        messageAttachment.setAttachment_id(1L);
        source.createMessageAttachmentJoin(messageAttachment);

        assertEquals("600 100 200", source.getHandles().get(0).getUncanonicalized_id());
        Chat readChat = source.getChats().get(0);
        assertEquals("SMS;-;+48600100200", readChat.getGuid());
        assertArrayEquals(new byte[]{1, 2}, readChat.getProperties());
        assertEquals(Integer.valueOf(3), readChat.getState());
        // This chat differs from the stored one only in row id; finding it in a HashSet of the
        // read chats shows Chat's equals and hashCode go by guid, not row id.
        Chat sameGuid = new Chat();
        sameGuid.setRowid(2L);
        sameGuid.setGuid("SMS;-;+48600100200");
        assertTrue(new HashSet<Chat>(source.getChats()).contains(sameGuid));
        Message read = source.getMessages().get(0);
        assertEquals(Long.valueOf(1), read.getHandle_id());
        // Dates are kept as the Integer given, with no unit conversion on the way in or out.
        assertEquals(Integer.valueOf(100), read.getDate());
        assertEquals(Integer.valueOf(1), read.getIs_from_me());
        assertEquals("image/png", source.getAttachments().get(0).getMime_type());
        // Join rows read back equal to the objects written.
        assertEquals(chatHandle, source.getChatHandleJoins().get(0));
        assertEquals(chatMessage, source.getChatMessageJoins().get(0));
        assertEquals(Long.valueOf(1), source.getMessageAttachmentJoins().get(0).getAttachment_id());
        source.close();
    }
}
