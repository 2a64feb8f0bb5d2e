package it.ixdevex.secure_player.metrics_core.export;

import static org.junit.Assert.assertTrue;

import it.ixdevex.metricskit.LoginTrap;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A login trap queued by MetricsKit is written into the XML Message body that MetricsKit posts. */
@RunWith(RobolectricTestRunner.class)
public class MetricsKitTrapTest {

    @Test
    public void queuedLoginTrapIsSerialisedIntoTheMessageBody() throws Exception {
        MetricsKit kit = new MetricsKit();
        kit.init(RuntimeEnvironment.getApplication(), 10, null);
        kit.setIdentityInfo("0612345678", null);
        LoginTrap trap = new LoginTrap(1500L, Enums.LevelEnum.INFO, LoginTrap.LoginResult.NOK, "ERR_TIMEOUT");
        // trap() adds the network, user and identity sections before queueing it
        kit.trap(trap);

        // the body send() posts, before it fills in {MESSAGE_NUMBER}
        Method prepareMessage = MetricsKit.class.getDeclaredMethod("prepareMessage", List.class);
        prepareMessage.setAccessible(true);
        String body = (String) prepareMessage.invoke(kit, Collections.<IPacket>singletonList(trap));

        assertTrue(body, body.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>  <Message xmlns=\"http://namespace.example/agent/Message\"  v=\"1\""));
        assertTrue(body, body.contains("<Trap ts=\""));
        assertTrue(body, body.contains("rtt=\"1500\" type=\"login\" level=\"INFO\" >"));
        assertTrue(body, body.contains("<Net operator=\"NA\" apn=\"NA\" connectivity=\""));
        assertTrue(body, body.contains("<Identity cli=\"0612345678\"  />"));
        assertTrue(body, body.contains("<P id=\"result\">NOK</P><P id=\"reason\">ERR_TIMEOUT</P></Trap>"));
        assertTrue(body, body.trim().endsWith("</Message>"));
    }
}
