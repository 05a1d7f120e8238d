/*
 * Tests the conversions between the phone's message records and the iphoneDatabase model.
 * iosSms2Android is a plain mapping checked field by field; androidMms2Ios writes through a
 * MessagesDataSource, so the second test reads the rows back and checks the message, the
 * attachment, the join between them and the attachment bytes written to storage.
 */
package com.dorlarel.iphnsms2and.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.dorlarel.iphnsms2and.Fixtures;
import com.dorlarel.iphnsms2and.Handle;
import com.dorlarel.iphnsms2and.model.Attachment;
import com.dorlarel.iphnsms2and.model.Message;
import com.dorlarel.iphnsms2and.model.MessageAttachmentJoin;
import com.dorlarel.iphnsms2and.model.MmsPart;
import com.dorlarel.iphnsms2and.model.OrgMms;
import com.dorlarel.iphnsms2and.model.OrgSms;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingAssemblerTest {

    /**
     * Builds a read message with fixed text; only its date and direction vary between cases.
     */
    private static Message message(int date, int fromMe) {
        Message message = new Message();
        message.setDate(date);
        message.setIs_from_me(fromMe);
        message.setIs_read(1);
        message.setText("text");
        return message;
    }

    private static Handle handle(String id, String uncanonicalizedId) {
        Handle handle = new Handle();
        handle.setId(id);
        handle.setUncanonicalized_id(uncanonicalizedId);
        return handle;
    }

    @Test
    public void iosSmsTakesTheUncanonicalizedAddressTheAppleDateAndTheDirection() {
        OrgSms sent = MessagingAssembler.iosSms2Android(message(0, 1), handle("+48600100200", "600 100 200"));
        assertEquals("600 100 200", sent.address);
        // Date 0 becomes 978307200000: the seconds value plus 978307200, times 1000, as a string
        // of milliseconds.
        assertEquals("978307200000", sent.date);
        // A sent message, is_from_me 1, gets type 2; a received one gets type 1.
        assertEquals("2", sent.type);

        // An empty uncanonicalized id falls back to the canonical one, and -978307200 plus the
        // offset gives date 0.
        OrgSms received = MessagingAssembler.iosSms2Android(message(-978307200, 0), handle("+48600100200", ""));
        assertEquals("+48600100200", received.address);
        assertEquals("0", received.date);
        assertEquals("1", received.type);

        // A null handle leaves the address null instead of throwing.
        assertNull(MessagingAssembler.iosSms2Android(message(1, 0), null).address);
    }

    @Test
    public void androidMmsKeepsItsTextInTheMessageAndItsImageAsAnAttachmentOfThatMessage() throws Exception {
        MessagesDataSource source = Fixtures.iphoneDatabase();
        // This attachment takes row 1, so the new one lands in row 2 and the join must carry that
        // id rather than assume 1.
        Attachment earlier = new Attachment();
        earlier.setGuid("earlier");
        source.createAttachment(earlier);
        OrgMms mms = new OrgMms(RuntimeEnvironment.getApplication());
        mms.address = "600100200";
        // The MMS date is in seconds: 1431000000 minus 978307200 gives the 452692800 checked
        // below.
        mms.date = "1431000000";
        mms.read = "1";
        mms.seen = "1";
        mms.mType = "132";
        MmsPart text = new MmsPart(null);
        text.ct = "text/plain";
        text.text = "Look";
        MmsPart image = new MmsPart(null);
        image.ct = "image/jpeg";
        image.cl = "photo.jpg";
        image.data = new byte[]{1, 2, 3};
        mms.mmsParts = new MmsPart[]{text, image};

        // Empty message and handle lists and a blank Message are passed in; the call reports
        // success with true.
        assertTrue(MessagingAssembler.androidMms2Ios(mms, new ArrayList<Message>(), new ArrayList<Handle>(), new Message(), source));

        Message message = source.getMessages().get(0);
        assertEquals("Look", message.getText());
        assertEquals(Integer.valueOf(452692800), message.getDate());
        assertEquals(Integer.valueOf(452692800), message.getDate_read());
        Attachment attachment = source.getAttachments().get(1);
        assertEquals(Integer.valueOf(452692800), attachment.getCreated_date());
        // A JPEG part gets the public.jpg type and a file name ending in the attachment's guid
        // plus .jpg.
        assertEquals("public.jpg", attachment.getUti());
        assertTrue(attachment.getFilename().endsWith(attachment.getGuid() + ".jpg"));
        MessageAttachmentJoin join = source.getMessageAttachmentJoins().get(0);
        assertEquals(message.getRowid(), join.getMessage_id());
        assertEquals(attachment.getRowid(), join.getAttachment_id());
        // The part's bytes go to a fixed path named after the guid; the file is deleted so it does
        // not outlive the test.
        File written = new File("/storage/sdcard1/com.iphonesmsmms/" + attachment.getGuid());
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtils.readFileToByteArray(written));
        written.delete();
        source.close();
    }
}
