package net.zalvedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesInTheThemeWithTheIdsTheCodeLooksUp() throws Exception {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            // pager.TabIndicator comes with the screens issue; until it is there a plain View holds its place.
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return onCreateView(name, context, attrs);
            }
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                try {
                    if (name.equals("pager.TabIndicator")) Class.forName(name);
                    return null;
                } catch (ClassNotFoundException e) {
                    return new View(context, attrs);
                }
            }
        });

        View splash = inflater.inflate(R.layout.activity_splash, null);
        find(splash, View.class, R.id.main);
        find(splash, TextView.class, R.id.status_text, R.id.appVersion);

        DrawerLayout main = (DrawerLayout) inflater.inflate(R.layout.activity_main, null);
        find(main, DrawerLayout.class, R.id.main);
        find(main, View.class, R.id.toolbar, R.id.btnMenu, R.id.drawerNav, R.id.emptyView, R.id.layList, R.id.btnClose, R.id.slidingTabs);
        find(main, ImageButton.class, R.id.fabShowNotifications, R.id.btn_floating);
        find(main, TextView.class, R.id.tvBadgeCount, R.id.titleFloating, R.id.status, R.id.connectBtn, R.id.titleText,
                R.id.expireText, R.id.appVersion);
        find(main, LinearLayout.class, R.id.premiumBanner, R.id.progressData, R.id.addHoursLayout);
        find(main, RecyclerView.class, R.id.recyclerView);
        find(main, ViewPager.class, R.id.pager);
        NavigationView nav = find(main, NavigationView.class, R.id.navigationView);
        assertNotNull(nav.getHeaderView(0));
        for (int id : new int[] {R.id.menuShare, R.id.menuLike, R.id.menuSupport, R.id.menuReport}) {
            assertNotNull(nav.getMenu().findItem(id));
        }

        View dialog = inflater.inflate(R.layout.custom_dialog, null);
        find(dialog, ImageView.class, R.id.icon, R.id.close_button);
        find(dialog, LinearLayout.class, R.id.headerLayout);
        find(dialog, Button.class, R.id.retry_button);
        find(dialog, TextView.class, R.id.title, R.id.message);
        assertNotNull(ctx.getDrawable(0x7f08019c));
        assertNotNull(ctx.getDrawable(0x7f080167));

        ViewGroup pager = main.findViewById(R.id.pager);
        View serverList = inflater.inflate(0x7f0d0221, pager, false);
        find(serverList, LottieAnimationView.class, R.id.globe_animation);
        ListView list = find(serverList, ListView.class, android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(ctx, 0x7f0d0220, R.id.profile_name, new String[] {"Server one", "Server two"}));
        assertTrue(inflater.inflate(0x7f0d0220, list, false).findViewById(R.id.profile_name) instanceof TextView);

        // The status and button texts the code compares with literals and with each other.
        assertEquals("Connected", ctx.getString(R.string.state_connected));
        assertEquals("Connected", ctx.getString(0x7f13011c));
        assertEquals("Not connected", ctx.getString(0x7f1303a7));
        assertTrue(ctx.getString(R.string.connected).contains(ctx.getString(R.string.tap_to_disc)));
        assertFalse(ctx.getString(R.string.connected).contains(ctx.getString(R.string.connect)));

        // Screens to look at (target/screens): the main screen with a server list page, then each drawer open.
        ((ViewPager) pager).setAdapter(new PagerAdapter() {
            public int getCount() { return 1; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) { container.addView(serverList); return serverList; }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(main);
        shot(activity, "activity_main");
        main.openDrawer(GravityCompat.START, false);
        shot(activity, "activity_main_menu");
        main.closeDrawer(GravityCompat.START, false);
        main.openDrawer(GravityCompat.END, false);
        shot(activity, "activity_main_notifications");
        activity.setContentView(splash);
        shot(activity, "activity_splash");
        activity.setContentView(dialog);
        shot(activity, "custom_dialog");
        for (int theme : new int[] {R.style.RoundDialogAlt, R.style.AlertDialogCustom}) {
            assertTrue(new android.app.AlertDialog.Builder(activity, theme).setIcon(R.drawable.ic_alert).setTitle("Exit").show().isShowing());
        }
    }

    static <T extends View> T find(View root, Class<T> type, int... ids) {
        T view = null;
        for (int id : ids) {
            View found = root.findViewById(id);
            assertNotNull(root.getResources().getResourceEntryName(id), found);
            assertTrue(root.getResources().getResourceEntryName(id) + " is " + found.getClass(), type.isInstance(found));
            view = type.cast(found);
        }
        return view;
    }

    static void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
