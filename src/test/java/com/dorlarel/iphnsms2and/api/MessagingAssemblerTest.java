package com.dorlarel.iphnsms2and.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorlarel.iphnsms2and.Handle;
import com.dorlarel.iphnsms2and.model.Message;
import com.dorlarel.iphnsms2and.model.OrgSms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingAssemblerTest {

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
        assertEquals("978307200000", sent.date);
        assertEquals("2", sent.type);

        OrgSms received = MessagingAssembler.iosSms2Android(message(-978307200, 0), handle("+48600100200", ""));
        assertEquals("+48600100200", received.address);
        assertEquals("0", received.date);
        assertEquals("1", received.type);

        assertNull(MessagingAssembler.iosSms2Android(message(1, 0), null).address);
    }
}
