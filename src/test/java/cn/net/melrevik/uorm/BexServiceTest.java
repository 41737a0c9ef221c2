/*
 * Runs uorm jobs ("bexes") by id through BexService under Robolectric and checks each DaoResult's
 * code, message, total and rows. The bexes come from the app's configuration plus extra XML fed
 * through BexParse by config. A local HttpServer, started once for the class, echoes each
 * request's method, raw query and body back as the reply. The http bexes are checked by that
 * echoed text. setUp binds UormContext to the application, passes null to setDataBase and expects
 * note_create to return 1. The tests rely on each one starting from an empty note table, since the
 * first insert of a test comes back as N001.
 */
package cn.net.melrevik.uorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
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
import cn.net.melrevik.uorm.parse.BexParse;
import cn.net.melrevik.uorm.service.bex.BexService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talnemex.iarcarphone3.IarcarTestRunner;

/** The uorm jobs as a caller runs them: UormContext.getBexService().execute(id, params). */
@RunWith(IarcarTestRunner.class)
public class BexServiceTest {

    /**
     * Shared by all tests; startServer reassigns it, so it always holds the latest server, which
     * stopServer then stops.
     */
    private static HttpServer server;
    private BexService service;

    /**
     * Builds a new server bound to the loopback port on each call, so errorPaths can call it again
     * after stopping the old one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // the http bexes' base is http://bex.example:6071 (stubs/hosts maps it to 127.0.0.1)
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 6071), 0);
        // HttpServer matches contexts by path prefix, so any request under this path reaches the
        // echo handler.
        server.createContext("/notes", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                // Reads the whole request body; read returns -1 at its end, which the > 0 test
                // also ends on.
                for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
                // The reply is method, space, raw query, space, body. String concatenation turns a
                // missing query into "null", so a POST without a query gives "POST null
                // title=...". A GET with no body ends in a trailing space.
                byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
                        + " " + body.toString("UTF-8")).getBytes("UTF-8");
                // Passes the exact byte length, so the reply is not chunked. The reply is never
                // empty, because the method alone fills it.
                ex.sendResponseHeaders(200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                // Closing the response body completes the exchange.
                out.close();
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Before
    public void setUp() {
        UormContext.setContext(RuntimeEnvironment.getApplication());
        UormContext.setDataBase(null);
        // Each test fetches the service again after the context is reset.
        service = UormContext.getBexService();
        assertEquals(1, service.execute("note_create", null).getRetCode());
    }

    /** Adds the given bexes as one more config file would. */
    private static void config(String bexes) throws Exception {
        // Wraps the fragments in a <bexs> root so several <bex> elements parse as one document.
        // The new ids are added to those already loaded, so a test must call config before
        // executing them.
        new BexParse().readerFile(new ByteArrayInputStream(("<bexs>" + bexes + "</bexs>").getBytes("UTF-8")));
    }

    /**
     * Builds a raw map from alternating keys and values. No arguments give an empty map. An odd
     * count throws ArrayIndexOutOfBoundsException on kv[i + 1], e.g. three values fail at kv[3].
     */
    private static Map params(String... kv) {
        Map map = new HashMap();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    /**
     * Reads the bex definitions straight from UormContext, without running them.
     */
    @Test
    public void loadsBexConfigurationFromAssets() {
        assertEquals("jdbc", UormContext.getById("note_query").getType());
        assertEquals("http://bex.example:6071/notes",
                UormContext.getById("note_remote_get").getProperty().get("action"));
        assertEquals(3, UormContext.getById("note_insert").getParamList().size());
    }

    @Test
    public void jdbcInsertUpdateQueryCountDelete() {
        // For an insert, any positive code counts as success.
        assertTrue(service.execute("note_insert", params("title", "oil change", "owner", "li")).getRetCode() > 0);
        assertTrue(service.execute("note_insert", params("title", "tyres", "owner", "li")).getRetCode() > 0);
        // A note for a second owner, so the owner query must filter it out: three rows, two of
        // them owned by li.
        service.execute("note_insert", params("title", "wash", "owner", "wang"));

        DaoResult li = service.execute("note_query", params("owner", "li"));
        assertEquals(1, li.getRetCode());
        assertEquals(2, li.getTotalLen());
        // Rows come back as maps keyed by column name. The first insert's generated id is N001,
        // and the second's N002.
        Map first = (Map) li.getRetData().get(0);
        assertEquals("N001", first.get("id"));

        assertEquals(1, service.execute("note_update", params("id", "N002", "title", "new tyres")).getRetCode());
        // The query's title "tyre" matches "new tyres", so note_query compares title by partial
        // match. The test expects exactly one hit.
        DaoResult like = service.execute("note_query", params("title", "tyre"));
        assertEquals(1, like.getTotalLen());
        assertEquals("new tyres", ((Map) like.getRetData().get(0)).get("title"));

        assertEquals(1, service.execute("note_delete", params("id", "N001")).getRetCode());
        assertEquals(1, service.execute("note_query", params("owner", "li")).getTotalLen());
        // Null parameters put no condition on the query, so the two notes left after the delete
        // are counted.
        assertEquals(2, service.execute("note_query", null).getTotalLen());
    }

    @Test
    public void sqlQuerySubstitutesParamsAndCounts() throws Exception {
        // Single quotes in a value reach the '#owner' placeholder of the sql bex. One row is still
        // found, and its title comes back unchanged.
        service.execute("note_insert", params("title", "it's mine", "owner", "o'neil"));
        service.execute("note_insert", params("title", "other", "owner", "zhao"));
        DaoResult result = service.execute("note_list_sql", params("owner", "o'neil"));
        assertEquals(1, result.getTotalLen());
        List rows = result.getRetData();
        assertEquals("it's mine", ((Map) rows.get(0)).get("title"));

        // a dynamic condition goes before the configured order by
        config("<bex id=\"note_find_sql\" type=\"sql\" operate=\"query\">"
                + "<param name=\"owner\" type=\"normal\" nullValue=\"\"/>"
                + "<param name=\"title\" type=\"dynamic\" sql=\"and title like '%#title%'\"/>"
                + "<sql>select id, title from note where owner = '#owner' order by id desc</sql></bex>"
                + "<bex id=\"note_titles_sql\" type=\"sql\" operate=\"query\">"
                + "<param name=\"owner\" type=\"normal\" nullValue=\"\"/>"
                + "<sql>select title\n\t\tfrom note\n\t\twhere owner = '#owner'</sql></bex>");
        // Together with "other", owner zhao now has three notes: "other", "tyres" and "other
        // tyres".
        service.execute("note_insert", params("title", "tyres", "owner", "zhao"));
        service.execute("note_insert", params("title", "other tyres", "owner", "zhao"));
        // With a title given, the dynamic clause adds a title match, so only "tyres" and "other
        // tyres" are counted. Order by id desc puts the later insert, "other tyres", first. This
        // also shows the clause was placed before the order by.
        DaoResult found = service.execute("note_find_sql", params("owner", "zhao", "title", "tyre"));
        assertEquals(1, found.getRetCode());
        assertEquals(2, found.getTotalLen());
        assertEquals("other tyres", ((Map) found.getRetData().get(0)).get("title"));

        // SQL written over several lines
        DaoResult titles = service.execute("note_titles_sql", params("owner", "zhao"));
        // The tabs and line breaks in the SQL still run; all three zhao notes are counted.
        assertEquals(1, titles.getRetCode());
        assertEquals(3, titles.getTotalLen());
    }

    @Test
    public void ruleKeysCompositeKeysAndNumberValues() throws Exception {
        // Creates the tables directly through the database, one statement per array element.
        UormContext.getDataBase().update(new String[] {
                "create table part (id varchar(20) primary key, name varchar(50))",
                "create table car (id integer primary key, name varchar(50))",
                "create table fit (part varchar(20), car integer, note varchar(50))" });
        config("<bex id=\"part_insert\" type=\"jdbc\" operate=\"insert\" table=\"part\">"
                + "<param name=\"id\" type=\"rule\" nullValue=\"p-000\"/>"
                + "<param name=\"name\" type=\"normal\" nullValue=\"\"/></bex>"
                + "<bex id=\"fit_insert\" type=\"jdbc\" operate=\"insert\" table=\"fit\">"
                + "<param name=\"part\" type=\"normal\" nullValue=\"\"/>"
                + "<param name=\"car\" type=\"normal\" nullValue=\"\"/>"
                + "<param name=\"note\" type=\"normal\" nullValue=\"\"/></bex>"
                + "<bex id=\"fit_update\" type=\"jdbc\" operate=\"update\" table=\"fit\">"
                + "<param name=\"part\" type=\"normal\" nullValue=\"\" primary=\"true\"/>"
                + "<param name=\"car\" type=\"normal\" nullValue=\"\" primary=\"true\"/>"
                + "<param name=\"note\" type=\"normal\" nullValue=\"\"/></bex>"
                + "<bex id=\"fit_query\" type=\"jdbc\" operate=\"query\" table=\"fit\" order=\"part\">"
                + "<param name=\"car\" type=\"normal\" nullValue=\"\"/></bex>"
                + "<bex id=\"car_delete\" type=\"jdbc\" operate=\"delete\" table=\"car\">"
                + "<param name=\"id\" type=\"normal\" nullValue=\"\"/>"
                + "<delete foreign=\"fit\" key=\"car\" column=\"id\"/></bex>");

        // a rule with a lower-case prefix keeps counting after the first key
        assertEquals(1, service.execute("part_insert", params("name", "filter")).getRetCode());
        // The rule param fills id when none is given, starting from its configured nullValue. The
        // keys come out as P001 and then P002.
        assertEquals(1, service.execute("part_insert", params("name", "wiper")).getRetCode());
        // Reads the keys through the database directly; ordering by id makes the second row the
        // second key.
        List parts = UormContext.getDataBase().queryForList("select id from part order by id");
        assertEquals("P002", ((Map) parts.get(1)).get("id"));

        // an update keyed on two columns
        service.execute("fit_insert", params("part", "P001", "car", "7", "note", "old"));
        // Both rows share car 7 and differ only by part, so only a key built from both columns
        // tells them apart.
        service.execute("fit_insert", params("part", "P002", "car", "7", "note", "old"));
        // Only the P002 row may change. fit_query orders by part, so P001 comes first and still
        // reads "old".
        assertEquals(1, service.execute("fit_update", params("part", "P002", "car", "7", "note", "new")).getRetCode());
        List fits = service.execute("fit_query", params("car", "7")).getRetData();
        assertEquals("old", ((Map) fits.get(0)).get("note"));
        assertEquals("new", ((Map) fits.get(1)).get("note"));

        // a caller's number values are taken as their text
        Map numbers = new HashMap();
        // Integer values, including start and limit, which fit_query does not declare. The test
        // expects them to be handled like their text.
        numbers.put("car", 7);
        numbers.put("start", 0);
        numbers.put("limit", 10);
        // CommonService takes the bex object itself rather than its id.
        DaoResult counted = UormContext.getCommonService().execute(UormContext.getById("fit_query"), numbers);
        assertEquals(1, counted.getRetCode());
        assertEquals(2, counted.getTotalLen());
        // The car row must exist for car_delete to have something to remove.
        UormContext.getDataBase().update("insert into car values (7, 'sedan')");
        Map car = new HashMap();
        car.put("id", 7);
        // The <delete foreign> entry of car_delete is expected to also remove the fit rows whose
        // car equals the deleted id, so fit_query for car 7 then counts none.
        assertEquals(1, service.execute("car_delete", car).getRetCode());
        assertEquals(0, service.execute("fit_query", params("car", "7")).getTotalLen());
    }

    @Test
    public void httpBexGetAndPost() {
        // For GET, parameters go into the query string form-encoded, with the space as "+". The
        // body is empty, so the echo ends in a space.
        DaoResult get = service.execute("note_remote_get", params("owner", "li lei"));
        assertEquals("GET owner=li+lei ", get.getRetMsg());
        // For POST, parameters go into the body percent-encoded as UTF-8. There is no query, so
        // the echo shows "null".
        DaoResult post = service.execute("note_remote_post", params("title", "上海"));
        assertEquals("POST null title=%E4%B8%8A%E6%B5%B7", post.getRetMsg());
    }

    @Test
    public void errorPaths() throws Exception {
        // An unknown id gives -1 and still carries a message.
        DaoResult unknown = service.execute("no_such_bex", null);
        assertEquals(-1, unknown.getRetCode());
        assertNotNull(unknown.getRetMsg());

        // an insert whose statement does not compile fails as an insert
        config("<bex id=\"ghost_insert\" type=\"jdbc\" operate=\"insert\" table=\"ghost\">"
                + "<param name=\"name\" type=\"normal\" nullValue=\"\"/></bex>");
        DaoResult ghost = service.execute("ghost_insert", params("name", "x"));
        // The table does not exist. The insert comes back with code 0 and the insert-failure
        // message rather than -1.
        assertEquals(0, ghost.getRetCode());
        assertEquals("新增失败!", ghost.getRetMsg());

        // an update without its primary key is refused by the builder
        DaoResult noKey = service.execute("note_update", params("title", "x"));
        // note_update without its id param ends in -1, with a message starting with the
        // database-exception prefix.
        assertEquals(-1, noKey.getRetCode());
        assertTrue(noKey.getRetMsg().startsWith("数据库操作异常"));

        // Stops the shared server so the http bex fails to connect. The finally block restarts it
        // so tests run after this one still reach it.
        server.stop(0);
        try {
            DaoResult down = service.execute("note_remote_get", params("owner", "li"));
            assertEquals(-1, down.getRetCode());
            assertNotNull(down.getRetMsg());
        } finally {
            startServerQuietly();
        }
    }

    /**
     * Turns startServer's checked exception into an unchecked one.
     */
    private static void startServerQuietly() {
        try {
            startServer();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
