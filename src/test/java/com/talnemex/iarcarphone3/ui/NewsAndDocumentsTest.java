/*
 * Covers the dealer news list and the help documents, with AppHost logging in before each test.
 * The news test loads the first page and pages through the footer row. It opens an article and
 * checks what was sent to StandInServer and what the WebView got. A second news test makes the
 * list request answer empty and checks that a pull-down refresh clears the rows. The document test
 * deletes the local manual and opens the list. It checks the online preview address and fetches
 * it, then downloads the file, and checks that a new list screen opens the saved file with a PDF
 * intent.
 */
package com.talnemex.iarcarphone3.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.iarcarphone3.AppHost;
import com.talnemex.iarcarphone3.ForumTest;
import com.talnemex.iarcarphone3.IarcarTestRunner;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.utils.UpdateManager;

import standin.StandInServer;

/** The dealer's news (list, paging, article) and the help documents (list, download, open, preview). */
@RunWith(IarcarTestRunner.class)
public class NewsAndDocumentsTest {

    private HomeActivity home;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        home = AppHost.login();
    }

    /** Rows of data in an XListView (its header and footer rows left out). */
    private static int rows(ListView list) {
        // The adapter counts a header row and a footer row around the data, so an adapter count of
        // 12 means 10 news rows.
        return list.getAdapter().getCount() - 2;
    }

    @Test
    public void newsListLoadsMoreAndOpensAnArticle() {
        NewsInformationActivity news = Robolectric.buildActivity(NewsInformationActivity.class).setup().get();
        final ListView list = (ListView) news.findViewById(R.id.news_information_listView);
        AppHost.waitFor("the first page", () -> rows(list) == 10);
        // The first page request carries the dealer's dept id.
        assertEquals("21", StandInServer.last("NEWS_LIST").get("deptid"));

        // the footer row "查看更多" loads the next page
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        assertEquals("查看更多", ((TextView) footer).getText().toString());
        footer.performClick();
        // The second page adds two rows, taking the count from 10 to 12, and its request asks for
        // page index 2.
        AppHost.waitFor("the second page", () -> rows(list) == 12);
        assertEquals("2", StandInServer.last("NEWS_LIST").get("pageIndex"));

        // Position 0 is the header, so position 3 is the third news row, which the request below
        // shows as id n3.
        list.performItemClick(null, 3, 0);
        NewsDetailActivity detail = AppHost.next(NewsDetailActivity.class);
        AppHost.waitFor("the article", () -> shadowOf((WebView) detail.findViewById(R.id.news_webView)).getLastLoadData() != null);
        assertEquals("n3", StandInServer.last("NEWS_DETAIL").get("id"));
        assertEquals("雨季安全驾驶提示", ((TextView) detail.findViewById(R.id.news_title)).getText().toString());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.news_webView)).getLastLoadData().data.contains("保持车距"));
    }

    @Test
    public void aRefreshThatFindsNoNewsEmptiesTheList() throws Exception {
        NewsInformationActivity news = Robolectric.buildActivity(NewsInformationActivity.class).setup().get();
        final XListView list = (XListView) news.findViewById(R.id.news_information_listView);
        AppHost.waitFor("the first page", () -> rows(list) == 10);
        // From here on the news list request is answered with no rows.
        AppHost.seed("emptyLists", "NEWS_LIST", true);
        ForumTest.pullDown(list);
        // the list view itself, not just its data, shows no news any more
        AppHost.waitFor("the list emptied", () -> StandInServer.count("NEWS_LIST") == 2 && list.getCount() - 2 == 0);
    }

    @Test
    public void helpDocumentsDownloadOpenAndPreview() throws Exception {
        File manual = new File(UpdateManager.DocumentFile + "manual.pdf");
        // The manual is removed first, so the later size check can only pass if the download wrote
        // it.
        manual.delete();
        AppHost.clickText(home, "帮助文档");
        HelpDocumentActivity docs = AppHost.next(HelpDocumentActivity.class);
        final ListView list = (ListView) docs.findViewById(R.id.helpdocument_listView);
        AppHost.waitFor("the documents", () -> rows(list) == 2);
        assertEquals("帮助文档", ((TextView) docs.findViewById(R.id.title_text)).getText().toString());

        // not on Wi-Fi: a row opens the online preview
        list.performItemClick(null, 1, 0);
        ReadHelpDocumentActivity read = AppHost.next(ReadHelpDocumentActivity.class);
        assertEquals("车主使用手册", ((TextView) read.findViewById(R.id.title_text)).getText().toString());
        String preview = shadowOf((WebView) read.findViewById(R.id.readWebview)).getLastLoadedUrl();
        // Without Wi-Fi, a row click opens a preview screen whose WebView loads the server's PDF
        // view for the document's name.
        assertTrue(preview.startsWith("http://docs-server.example:6062//loginApi/showPdf?pdfName=车主使用手册.pdf"));
        // the browser's part: the address answers with the document
        try (InputStream in = new URL(new URI(preview).toASCIIString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/docs/manual.pdf")), in.readAllBytes());
        }

        // the row's download icon saves the file; the list then opens it in a PDF reader
        list.getAdapter().getView(1, null, list).findViewById(R.id.helpImage).performClick();
        AppHost.waitFor("the download", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must be 588 bytes long, which is how many bytes the server sends for this
        // document.
        assertEquals(588, manual.length());
        // A new list screen is built after the download, and with the file now present a row click
        // starts a PDF viewer intent instead of the preview.
        docs = Robolectric.buildActivity(HelpDocumentActivity.class).setup().get();
        final ListView again = (ListView) docs.findViewById(R.id.helpdocument_listView);
        AppHost.waitFor("the documents", () -> rows(again) == 2);
        again.performItemClick(null, 1, 0);
        Intent open = AppHost.nextIntent();
        assertEquals("application/pdf", open.getType());
        // Doubled slashes in the intent's path are collapsed before comparing, so a path joined
        // with an extra separator still matches the manual's path.
        assertEquals(manual.getPath(), open.getData().getPath().replace("//", "/"));
    }
}
