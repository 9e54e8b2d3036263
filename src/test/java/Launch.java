/*
 * Robolectric test that walks every launcher entry of the app. For each entry it gives the device
 * a location, opens the entry's activity and waits for the shop list to fill, then prints its
 * visible text. It then picks the first shop and opens and prints the activity the list started.
 * Shop.await runs the main looper while waiting, so answers from the background thread get
 * delivered.
 */
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: start the stub server, give the device a location, start each launcher entry, pick a shop. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Shop.locate();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            ActivityInfo info = entry.activityInfo;
            // An activity alias has no class of its own, so its target class is loaded while the
            // intent keeps the alias name.
            Activity choose = open(info.targetActivity != null ? info.targetActivity : info.name,
                    new Intent(main).setClassName(info.packageName, info.name));
            ListView shops = (ListView) choose.findViewById(com.kejirj.baadi.R.id.lvShop);
            Shop.await(() -> shops.getChildCount() > 0);
            print(choose);
            shops.performItemClick(shops.getChildAt(0), 0, 0);
            Shop.await(choose::isFinishing);
            // Robolectric only records the started activity, so it is built here from the recorded
            // intent.
            Intent next = shadowOf(choose).getNextStartedActivity();
            Activity home = open(next.getComponent().getClassName(), next);
            // Lets the home run for 1.5 s of wall time so its requests can answer before it is
            // printed.
            long settled = System.currentTimeMillis() + 1500;
            Shop.await(() -> System.currentTimeMillis() > settled);
            print(home);
        }
    }

    private static Activity open(String name, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped with its whole subtree, so only text a user could
        // see is printed.
        if (view.getVisibility() != View.VISIBLE) {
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
