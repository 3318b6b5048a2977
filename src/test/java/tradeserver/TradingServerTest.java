package tradeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import com.sunnic.e2ee.client.SncE2EEClient;

import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.XMLWire;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.init_session_response;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.portfolio_response;

/** The trading-server stand-in over the app's wire format, without Android. */
public class TradingServerTest {
    private TradingServer server;
    private Socket socket;
    private BufferedReader in;
    private Writer out;
    private int ids;

    @Before
    public void connect() throws Exception {
        server = new TradingServer(0);
        server.start();
        socket = new Socket("127.0.0.1", server.getPort());
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    @After
    public void close() throws Exception {
        socket.close();
        server.stop();
    }

    private XMLApiResponseMessage call(XMLRequestMessage m) throws Exception {
        int id = ++ids;
        out.write(XMLWire.encodeRequest(id, m) + "\n");
        out.flush();
        while (true) {
            Element e = XMLWire.parse(in.readLine());
            if (XMLWire.id(e) == id) {
                return XMLWire.decodeReply(e);
            }
        }
    }

    private static XMLRequestMessage request(String op, String session) {
        XMLRequestMessage m = new XMLRequestMessage();
        m.a_type = op;
        m.session_id = session;
        return m;
    }

    @Test
    public void loginTradeAndCancel() throws Exception {
        init_session_response init = (init_session_response) call(request("init_session", null));
        XMLRequestMessage auth = request("client_auth", init.session_id);
        auth.login_id = "demo";
        auth.encrypted_pin = new SncE2EEClient().encryptPIN1(init.public_key, init.random_no, "wrong");
        assertEquals("1", call(auth).status);
        assertEquals("9", call(request("portfolio", init.session_id)).status);

        auth.encrypted_pin = new SncE2EEClient().encryptPIN1(init.public_key, init.random_no, "demo1234");
        client_auth_response ok = (client_auth_response) call(auth);
        assertEquals("100001", ok.client_acc_code);
        assertFalse(ok.shouldPromotFor2ndPasswordAuthDialog());

        portfolio_response portfolio = (portfolio_response) call(request("portfolio", init.session_id));
        assertEquals(3, portfolio.product_pos.size());

        XMLRequestMessage sell = request("add_order", init.session_id);
        sell.exchange_code = "HKEX";
        sell.product_code = "00700";
        sell.bs_flag = "S";
        sell.qty = "5000";
        sell.price = "500";
        assertEquals("25", call(sell).status);
        sell.qty = "100";
        assertTrue(call(sell).isSuccess());

        order_response open = (order_response) call(request("os_order", init.session_id));
        assertEquals("os_order_response", open.type);
        XMLRequestMessage cancel = request("cancel_order", init.session_id);
        cancel.order_no = open.order.get(0).order_no;
        assertTrue(call(cancel).isSuccess());
        assertFalse(call(cancel).isSuccess());
        order_response all = (order_response) call(request("client_order", init.session_id));
        assertEquals("CAN", all.order.get(0).order_status);
    }
}
