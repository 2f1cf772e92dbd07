/*
 * Reads a whole text file from the app's assets as UTF-8 and returns it with each line ended by
 * the platform line separator. For "a\nb" with separator "\n", the result is "a\nb\n", and an
 * empty asset gives "".
 */
package app.support2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public abstract class AssetReader {

    public static String readAsset(Context context, String filePath) throws IOException {

        AssetManager assetManager = context.getResources().getAssets();
        StringBuilder sb = new StringBuilder();
        String str;

        // Both streams close through try-with-resources; an IOException from open, such as a
        // missing path, or from reading is logged and then rethrown.
        try (InputStream inputStream = assetManager.open(filePath)) {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                while ((str = bufferedReader.readLine()) != null) {
                    sb.append(str).append(lineSeparator);
                }
            }

            return sb.toString();
        } catch (IOException e) {
            AppUtils.logException(e);
            throw e;
        }
    }

    /**
     * This is set at class initialization, so it is ready before readAsset can run even though it
     * is declared after it.
     */
    public static final String lineSeparator = System.getProperty("line.separator");

}
