package cn.net.melrevik.uorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.service.bex.BexService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talnemex.iarcarphone3.IarcarTestRunner;

/** The uorm jobs as a caller runs them: UormContext.getBexService().execute(id, params). */
@RunWith(IarcarTestRunner.class)
public class BexServiceTest {

    private static HttpServer server;
    private BexService service;

    @BeforeClass
    public static void startServer() throws Exception {
        // the http bexes' base is http://bex.example:6071 (stubs/hosts maps it to 127.0.0.1)
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 6071), 0);
        server.createContext("/notes", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
                byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
                        + " " + body.toString("UTF-8")).getBytes("UTF-8");
                ex.sendResponseHeaders(200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        UormContext.setContext(RuntimeEnvironment.getApplication());
        UormContext.setDataBase(null);
        service = UormContext.getBexService();
        assertEquals(1, service.execute("note_create", null).getRetCode());
    }

    private static Map params(String... kv) {
        Map map = new HashMap();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void loadsBexConfigurationFromAssets() {
        assertEquals("jdbc", UormContext.getById("note_query").getType());
        assertEquals("http://bex.example:6071/notes",
                UormContext.getById("note_remote_get").getProperty().get("action"));
        assertEquals(3, UormContext.getById("note_insert").getParamList().size());
    }

    @Test
    public void jdbcInsertUpdateQueryCountDelete() {
        assertTrue(service.execute("note_insert", params("title", "oil change", "owner", "li")).getRetCode() > 0);
        assertTrue(service.execute("note_insert", params("title", "tyres", "owner", "li")).getRetCode() > 0);
        service.execute("note_insert", params("title", "wash", "owner", "wang"));

        DaoResult li = service.execute("note_query", params("owner", "li"));
        assertEquals(1, li.getRetCode());
        assertEquals(2, li.getTotalLen());
        Map first = (Map) li.getRetData().get(0);
        assertEquals("N001", first.get("id"));

        assertEquals(1, service.execute("note_update", params("id", "N002", "title", "new tyres")).getRetCode());
        DaoResult like = service.execute("note_query", params("title", "tyre"));
        assertEquals(1, like.getTotalLen());
        assertEquals("new tyres", ((Map) like.getRetData().get(0)).get("title"));

        assertEquals(1, service.execute("note_delete", params("id", "N001")).getRetCode());
        assertEquals(1, service.execute("note_query", params("owner", "li")).getTotalLen());
        assertEquals(2, service.execute("note_query", null).getTotalLen());
    }

    @Test
    public void sqlQuerySubstitutesParamsAndCounts() {
        service.execute("note_insert", params("title", "it's mine", "owner", "o'neil"));
        service.execute("note_insert", params("title", "other", "owner", "zhao"));
        DaoResult result = service.execute("note_list_sql", params("owner", "o'neil"));
        assertEquals(1, result.getTotalLen());
        List rows = result.getRetData();
        assertEquals("it's mine", ((Map) rows.get(0)).get("title"));
    }

    @Test
    public void httpBexGetAndPost() {
        DaoResult get = service.execute("note_remote_get", params("owner", "li lei"));
        assertEquals("GET owner=li+lei ", get.getRetMsg());
        DaoResult post = service.execute("note_remote_post", params("title", "上海"));
        assertEquals("POST null title=%E4%B8%8A%E6%B5%B7", post.getRetMsg());
    }

    @Test
    public void errorPaths() {
        DaoResult unknown = service.execute("no_such_bex", null);
        assertEquals(0, unknown.getRetCode());
        assertNull(unknown.getRetMsg());

        // an update without its primary key is refused by the builder
        DaoResult noKey = service.execute("note_update", params("title", "x"));
        assertEquals(-1, noKey.getRetCode());
        assertTrue(noKey.getRetMsg().startsWith("数据库操作异常"));

        server.stop(0);
        try {
            DaoResult down = service.execute("note_remote_get", params("owner", "li"));
            assertEquals(-1, down.getRetCode());
            assertNotNull(down.getRetMsg());
        } finally {
            startServerQuietly();
        }
    }

    private static void startServerQuietly() {
        try {
            startServer();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
