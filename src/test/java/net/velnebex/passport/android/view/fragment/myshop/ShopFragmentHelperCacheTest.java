/*
 * Checks ShopFragmentHelper's file cache on Robolectric. It covers where each StorageDirectory
 * kind is placed and that file names are the lowercase MD5 hex of the key. It also covers how
 * writing appends or replaces, and how expiry and clearing treat each directory. API and IMAGE
 * files live under the cache dir, and BARCODE and CART files under the files dir.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.image.StorageDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The cache files that the request layer and the image loader use. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentHelperCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        // The digest is read as an unsigned number and padded to 32 hex digits, so a digest with
        // leading zero bytes still gives a full-length name.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void cacheFilesAreNamedByMd5AndPlacedPerKind() throws Exception {
        String key = "http://127.0.0.1:18080/api/account{barcode=1}";
        String path = ShopFragmentHelper.getCachedFilePath(context, key, StorageDirectory.API);
        assertEquals(new File(context.getCacheDir(), "api").getPath() + "/" + md5(key), path);
        assertEquals(new File(context.getFilesDir(), "barcode"),
                ShopFragmentHelper.getCacheDirectory(context, StorageDirectory.BARCODE));
        assertEquals(new File(context.getFilesDir(), "cart"),
                ShopFragmentHelper.getCacheDirectory(context, StorageDirectory.CART));
        assertEquals(new File(context.getCacheDir(), "image"),
                ShopFragmentHelper.getCacheDirectory(context, StorageDirectory.IMAGE));
        // A null key yields an empty path instead of a file name.
        assertEquals("", ShopFragmentHelper.getCachedFilePath(context, null, StorageDirectory.API));

        assertTrue(ShopFragmentHelper.writeCacheFile(context, key, StorageDirectory.API, "ab".getBytes(), false));
        // true appends and false truncates: "ab" then "cd" give "abcd", and a later "ef" with
        // false replaces it all.
        assertTrue(ShopFragmentHelper.writeCacheFile(context, key, StorageDirectory.API, "cd".getBytes(), true));
        assertArrayEquals("abcd".getBytes(), Files.readAllBytes(new File(path).toPath()));
        assertTrue(ShopFragmentHelper.writeCacheFile(context, key, StorageDirectory.API, "ef".getBytes(), false));
        assertArrayEquals("ef".getBytes(), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void oldFilesExpireAfterThirtyDaysAndClearingKeepsTheCart() throws Exception {
        // One day in milliseconds. The files are dated 31 and 29 days back, so they fall on either
        // side of the 30-day limit.
        long day = 24L * 60 * 60 * 1000;
        File image = new File(ShopFragmentHelper.getCachedFilePath(context, "old", StorageDirectory.IMAGE));
        File fresh = new File(ShopFragmentHelper.getCachedFilePath(context, "fresh", StorageDirectory.IMAGE));
        // A subfolder checks that deleteFiles descends into directories: its old file is removed,
        // but the folder itself stays.
        File nestedDir = new File(image.getParentFile(), "sub");
        assertTrue(nestedDir.mkdirs());
        File nestedOld = new File(nestedDir, "n");
        for (File f : new File[] {image, fresh, nestedOld}) {
            Files.write(f.toPath(), new byte[] {1});
        }
        image.setLastModified(System.currentTimeMillis() - 31 * day);
        nestedOld.setLastModified(System.currentTimeMillis() - 31 * day);
        fresh.setLastModified(System.currentTimeMillis() - 29 * day);
        // With false, only the files past the age limit are removed, so the 29-day file survives.
        ShopFragmentHelper.deleteFiles(image.getParentFile().listFiles(), false);
        assertFalse(image.exists());
        assertFalse(nestedOld.exists());
        assertTrue(nestedDir.exists());
        assertTrue(fresh.exists());

        ShopFragmentHelper.writeCacheFile(context, "a", StorageDirectory.API, new byte[] {1}, false);
        ShopFragmentHelper.writeCacheFile(context, "b", StorageDirectory.BARCODE, new byte[] {1}, false);
        ShopFragmentHelper.writeCacheFile(context, "c", StorageDirectory.CART, new byte[] {1}, false);
        // Clearing removes the fresh image and the API and BARCODE files whatever their age, yet
        // keeps the CART file.
        ShopFragmentHelper.clearCacheDirectories(context);
        assertFalse(fresh.exists());
        assertFalse(new File(ShopFragmentHelper.getCachedFilePath(context, "a", StorageDirectory.API)).exists());
        assertFalse(new File(ShopFragmentHelper.getCachedFilePath(context, "b", StorageDirectory.BARCODE)).exists());
        assertTrue(new File(ShopFragmentHelper.getCachedFilePath(context, "c", StorageDirectory.CART)).exists());
    }
}
