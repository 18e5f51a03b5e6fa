/*
 * Checks the unnamed package's classes from outside: the ClientConfig builder, the comma-joined
 * JSON output of ExperimentIdsWriter, and what RemoteServiceCall sends through a RemoteConnection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class UnnamedLibraryTest {

    /**
     * Reads a declared int field by name through reflection; a name that is not declared throws
     * NoSuchFieldException.
     */
    private static int field(ClientConfig pConfig, String pName) throws Exception {
        Field lField = ClientConfig.class.getDeclaredField(pName);
        lField.setAccessible(true);
        return lField.getInt(pConfig);
    }

    @Test
    public void builderSetsANewMessageAndLeavesTheDefaultUnset() throws Exception {
        ClientConfig lConfig = ClientConfig.newBuilder().setLimit(50).setInterval(30).setRetries(3).build();
        assertNotSame(ClientConfig.getDefaultInstance(), lConfig);
        assertEquals(50, field(lConfig, "limit"));
        assertEquals(30, field(lConfig, "interval"));
        assertEquals(3, field(lConfig, "retries"));
        // Three setters leave bitField at 7, binary 111.
        assertEquals(7, field(lConfig, "bitField"));
        // The default instance still holds zeros, so the builder never wrote into it.
        assertEquals(0, field(ClientConfig.getDefaultInstance(), "bitField"));
        assertEquals(0, field(ClientConfig.getDefaultInstance(), "limit"));
    }

    @Test
    public void experimentIdsAreWrittenJoinedByCommas() throws Exception {
        JSONObject lJson = new JSONObject();
        new ExperimentIdsWriter(Arrays.asList(11, 22, 33)).writeTo(lJson);
        // Given 11, 22 and 33, the writer stores the single string 11,22,33.
        assertEquals("11,22,33", lJson.getString(""));
    }

    @Test
    public void remoteCallSendsItsNameAndCallTime() throws Exception {
        long lBefore = System.currentTimeMillis();
        RemoteConnection lConnection = new RemoteConnection();
        RemoteServiceCall lCall = new RemoteServiceCall(lConnection, "sync");
        // With no service set, execute throws a NullPointerException whose message is "null
        // reference".
        assertEquals("null reference", assertThrows(NullPointerException.class, lCall::execute).getMessage());

        List<Object> lSent = new ArrayList<Object>();
        // RemoteService has one method, so a lambda can stand in for it and record both arguments.
        lConnection.service = (name, timestamp) -> lSent.addAll(Arrays.asList(name, timestamp));
        lCall.execute();
        assertEquals("sync", lSent.get(0));
        // The time sent is the one fixed when the call object was made, not when execute ran.
        assertEquals(lCall.timestamp, lSent.get(1));
        assertTrue(lCall.timestamp >= lBefore && lCall.timestamp <= System.currentTimeMillis());
    }
}
