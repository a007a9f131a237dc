package scratch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import eu.janmuller.android.simplecropimage.CropImage;
import java.io.File;
import java.io.FileOutputStream;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ScratchTest {
    @Test
    public void crop() throws Exception {
        System.out.println("STATE " + Environment.getExternalStorageState());
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a");
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CropImage.class).putExtra("image-path", f.getPath()).putExtra("aspectX", 1).putExtra("aspectY", 1);
        Activity a = Robolectric.buildActivity(CropImage.class, i).setup().get();
        a.findViewById(android.R.id.content).getRootView();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        System.out.println("RESULT " + shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent().getStringExtra("image-path"));
        Bitmap c = BitmapFactory.decodeFile(f.getPath());
        System.out.println("DIM " + c.getWidth() + "x" + c.getHeight());
    }
}
