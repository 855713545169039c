package gov.dalsarex.elecciones2015;

import static org.junit.Assert.*;

import android.widget.TextView;

import gov.dalsarex.elecciones2015.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesWelcomeScreen() throws Exception {
        MainActivity main = AppTestSupport.launch();
        assertEquals("Resultados noviembre (balotaje)", ((TextView) main.findViewById(R.id.resultsText22n)).getText().toString());
    }
}
