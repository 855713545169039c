/*
 * Launches the app under Robolectric with native graphics and dumps what it shows. The server
 * lives in a static field shared by the class hooks: it is started before the single test and
 * stopped after it, so it stays up through the whole launch. The test walks the decor view tree
 * for text and then draws the same view into a bitmap.
 */
package gov.dalsarex.elecciones2015;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.ResultsServer;

/**
 * Starts the app here: the results server stand-in on a free local port, then the launcher
 * activity in Robolectric, followed into MainActivity. Prints the texts on the screen and writes
 * target/screen.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static ResultsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer(new File("stubs/server/www"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Activity main = AppTestSupport.launch();
        print(main.getWindow().getDecorView());
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height, so launch must have
        // measured it; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // Creates target when it does not exist yet, so the PNG can be opened for writing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    static void print(View view) {
        // A GONE view and its whole subtree are skipped, while INVISIBLE views are still walked
        // and their text printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
