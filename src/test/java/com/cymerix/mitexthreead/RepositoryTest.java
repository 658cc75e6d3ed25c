/*
 * Tests the repository against the stub catalogue server. They check paging, a download's bytes,
 * progress and recorded file, and that a refused connection or a missing file reaches the
 * callbacks as null or onFailed.
 */
package com.cymerix.mitexthreead;

import static com.cymerix.mitexthreead.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lib.textures.app.Repository;
import lib.textures.app.data.model.Texture;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** Records what a download reports. */
    static class Recorder implements Repository.DownloadListener {
        /**
         * Percentages in the order they were reported, so the last entry is the final value.
         */
        final List<Integer> progress = new ArrayList<>();
        File file;
        boolean failed;

        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onDownloaded(File file) {
            this.file = file;
        }

        @Override
        public void onFailed() {
            failed = true;
        }
    }

    @Test
    public void pagesByOffsetAndLimitAndDownloadsWithProgress() throws Exception {
        Repository repository = TestSupport.app().getRepository();
        AtomicReference<List<Texture>> page = new AtomicReference<>();
        // With 22 packs on the server, asking from 20 with a limit of 20 returns only the last 2,
        // Pack 21 and Pack 22.
        repository.loadTextures(20, 20, page::set);
        await(() -> page.get() != null);
        assertEquals(2, page.get().size());
        Texture last = page.get().get(1);
        assertEquals("Pack 22", last.title);
        assertEquals("http://localhost:8090/pack2.zip", last.url);
        assertEquals("http://localhost:8090/blue.png", last.images.get(0));

        Recorder download = new Recorder();
        repository.downloadTexture(last.url, download);
        await(() -> download.file != null);
        // The saved file must match the stub file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/pack2.zip")), Files.readAllBytes(download.file.toPath()));
        // The final progress report is 100.
        assertEquals(100, (int) download.progress.get(download.progress.size() - 1));
        // The repository remembers the file of its last successful download.
        assertEquals(download.file, repository.downloadedFile);
    }

    @Test
    public void failuresReachTheCallbacks() throws Exception {
        Repository repository = TestSupport.app().getRepository();
        // Changing the server only affects this test's application, which Robolectric creates
        // again for each test.
        repository.server = "http://localhost:1/";
        List<Object> results = new ArrayList<>();
        // Both loads report into one list. Arrival order does not matter because each is expected
        // to deliver null.
        repository.loadTextures(20, 0, results::add);
        repository.loadSimilarTextures(results::add);
        await(() -> results.size() == 2);
        assertEquals(null, results.get(0));
        assertEquals(null, results.get(1));

        Recorder missing = new Recorder();
        // The server is reachable but has no such file, so the download fails without recording a
        // file.
        repository.downloadTexture("http://localhost:8090/none.zip", missing);
        await(() -> missing.failed);
        assertTrue(missing.file == null && repository.downloadedFile == null);
    }
}
