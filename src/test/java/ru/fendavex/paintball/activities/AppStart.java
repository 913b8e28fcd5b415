package ru.fendavex.paintball.activities;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;

/**
 * The app's start in its host: PaintBallApp.onCreate, then ActivityMain set up as a device would,
 * with the server stand-in running (the test run starts it). Not a test of its own: run it with
 *   mvn -q test -Dtest=AppStart -Dtest.output.to.file=false [-Dscreen=DRAWER_ITEM]
 * It opens the named screen as the app does (the drawer for the items it lists, a NavigateEvent
 * for the others), prints what the screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ActivityMain main = TestSupport.startMain();
        String screen = System.getProperty("screen");
        if (screen != null && !screen.isEmpty()) {
            ActivityMain.DrawerItem item = ActivityMain.DrawerItem.valueOf(screen);
            int position = Arrays.asList(ActivityMain.DrawerItem.getList()).indexOf(item);
            if (position >= 0) {
                ListView drawer = main.findViewById(R.id.list_drawer);
                drawer.performItemClick(drawer.getChildAt(position), position, drawer.getItemIdAtPosition(position));
                // the drawer closes (and the screen switches) over the frames a device would draw
                drawFrames(main);
            } else {
                // the user closes the drawer that opens at start, then the screen's link is followed
                ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawers();
                drawFrames(main);
                TestSupport.open(item);
            }
        }
        TestSupport.idle();

        System.out.println("Toolbar: " + ((TextView) main.findViewById(R.id.toolbar_title)).getText());
        ListView drawer = main.findViewById(R.id.list_drawer);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.getCount(); i++) {
            ActivityMain.DrawerItem item = (ActivityMain.DrawerItem) drawer.getItemAtPosition(i);
            items.append(item == ActivityMain.DrawerItem.EMPTY ? " |" : " " + main.getString(item.mCaptionResource) + " (" + item + ")");
        }
        System.out.println("Drawer:" + items);
        System.out.println("Version: " + ((TextView) main.findViewById(R.id.version)).getText().toString().replace('\n', ' '));

        Bitmap bitmap = draw(main);
        File png = new File("target/screens/" + (screen == null || screen.isEmpty() ? "START" : screen) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void drawFrames(ActivityMain main) {
        for (int frame = 0; frame < 60; frame++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            draw(main);
        }
    }

    private static Bitmap draw(ActivityMain main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
