package app.support2;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import app.lang.LangSettingsLoader;

public abstract class RawResourceReader {
    public static String readRawResource(int rawResourceId) throws IOException {
        // The application's static context must already be set. Read in the chosen app language,
        // as the pages' own contexts are (the application's is fixed when its process starts).
        Resources resources = LangSettingsLoader.applyLocale(MujiApplication.appContext).getResources();
        StringBuilder sb = new StringBuilder();

        try (InputStream inputStream = resources.openRawResource(rawResourceId)) {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    sb.append(str).append(lineSeparator);
                }
                // Removes only the last character. With a two-character separator, one character
                // of it remains. An empty resource is left empty.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }

            return sb.toString();
        } catch (IOException e) {
            AppUtils.logException(e);
            throw e;
        }
    }

    public static final String lineSeparator = System.getProperty("line.separator");
}
