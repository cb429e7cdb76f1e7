/*
 * Checks the car list opened from the map's right title button: the customer tree, the name,
 * pinyin and online filters with their counts, the refusal of expired and disabled cars, and what
 * choosing a car does on the map. setUp logs in as the fleet account, resets the list's static
 * state, opens the list and waits for its four cars. The helpers read and tap children of the
 * first group of the expandable list. tearDown clears debugMode, which one test sets to reach the
 * recharge dialog.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.example.ZhongxingLib.bean.TreeNode;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.CarTreeListAct;
import com.example.zhangshangchelian.view.act.MainActivity;
import com.example.zhangshangchelian.view.act.RechargeAct;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CarListTest {

    private PlatformServer server;
    private Application app;
    private MainActivity main;
    private CarTreeListAct list;
    private ExpandableListView cars;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.resetDefaults();
        // CarTreeListAct keeps static state across instances; resetting it makes each test start
        // from the same list.
        CarTreeListAct.resetState();
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        main = Driver.start(MainActivity.class, null);
        main.getRightButton().performClick();
        list = (CarTreeListAct) Driver.follow(main);
        cars = (ExpandableListView) list.findViewById(R.id.listView_select_car);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown().size() == 4;
            }
        });
    }

    @After
    public void tearDown() {
        AppConfig.debugMode = false;
        server.stop();
    }

    /** The names of the cars the list shows. */
    private List<String> shown() {
        ExpandableListAdapter adapter = cars.getExpandableListAdapter();
        List<String> names = new ArrayList<String>();
        // Only group 0 is read; with no groups the loop returns an empty list instead of an index
        // error.
        for (int i = 0; adapter.getGroupCount() > 0 && i < adapter.getChildrenCount(0); i++) {
            names.add(((CarInfo) adapter.getChild(0, i)).getUser_name());
        }
        return names;
    }

    /** Taps the car at that place of the list. */
    private void choose(int child) {
        // Expanding group 0 first gives the child a flat position. The packed child position is
        // converted to that flat position, and child is passed as the id.
        cars.expandGroup(0);
        cars.performItemClick(null, cars.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), child);
    }

    private String text(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void customerTreeAndTheCarsOfTheChosenNode() throws Exception {
        final ListView tree = (ListView) list.findViewById(R.id.id_tree);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tree.getAdapter().getCount() == 3;
            }
        });
        // Tree item 2 is 上海分队 at level 1, below the top node; the counters show 4 cars, 3 of them
        // online.
        TreeNode shanghai = (TreeNode) tree.getAdapter().getItem(2);
        assertEquals("上海分队", shanghai.getName());
        assertEquals(1, shanghai.getLevel());
        assertEquals("全部(4)", text(R.id.rb_all));
        assertEquals("在线(3)", text(R.id.rb_on));

        // Choosing that node narrows the cars to 沪C24680 and the count to 1, and stores the token
        // "102".
        tree.performItemClick(null, 2, 2);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown().equals(Arrays.asList("沪C24680"));
            }
        });
        assertEquals("102", AppHelper.getToken(app));
        assertEquals("全部(1)", text(R.id.rb_all));
    }

    @Test
    public void filterByNameByPinyinAndByState() {
        EditText filter = (EditText) list.findViewById(R.id.filter_edit);
        // 京 matches by name, huc matches 沪C24680 by pinyin, and empty text brings back all 4 cars.
        filter.setText("京");
        assertEquals(Arrays.asList("京A12345", "京B67890"), shown());
        filter.setText("huc");
        assertEquals(Arrays.asList("沪C24680"), shown());
        filter.setText("");
        assertEquals(4, shown().size());
        // The offline button leaves 京B67890 and the online button the other 3, in line with 4 in
        // all and 3 online.
        list.findViewById(R.id.rb_off).performClick();
        assertEquals(Arrays.asList("京B67890"), shown());
        list.findViewById(R.id.rb_on).performClick();
        assertEquals(Arrays.asList("京A12345", "沪C24680", "粤D13579"), shown());
    }

    @Test
    public void expiredAndDisabledCarsAreRefused() throws Exception {
        String account = AppHelper.getAccount(app);
        // Child 2 is expired and child 3 is disabled. Both are refused with a toast, the list
        // stays open and the current account is unchanged.
        choose(2);
        Driver.awaitToast(app.getString(R.string.str_expired));
        choose(3);
        Driver.awaitToast(app.getString(R.string.str_isNotEnabled));
        assertFalse(list.isFinishing());
        assertEquals(account, AppHelper.getAccount(app));

        // In debug mode the expired car instead offers a dialog whose positive button opens
        // RechargeAct for that car's id and closes the list.
        AppConfig.debugMode = true;
        choose(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();
        Intent recharge = shadowOf(list).getNextStartedActivity();
        assertEquals(RechargeAct.class.getName(), recharge.getComponent().getClassName());
        assertEquals("860001000000003", recharge.getStringExtra("strMacId"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void chosenCarIsFocusedOnTheMapAndOpensItsScreen() throws Exception {
        // Child 0 closes the list and makes its id the current account; the map then opens the
        // info window on that car and centres on it.
        choose(0);
        assertTrue(list.isFinishing());
        assertEquals("860001000000001", AppHelper.getAccount(app));
        final BaiduMap map = ((MapView) main.findViewById(R.id.mv_main)).getMap();
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getInfoWindowMarker() != null;
            }
        });
        assertTrue(map.getInfoWindowMarker().getTitle().startsWith("京A12345"));
        assertEquals(map.getInfoWindowMarker().getPosition(), map.getCenter());
        TextView car = (TextView) main.findViewById(R.id.tv_main_car);
        assertTrue(car.getText().toString().startsWith("京A12345"));
        // Tapping the car label opens CarLocAct with chooseFlag 1, which differs from the default
        // 0 returned when the extra is absent.
        car.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CarLocAct.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("chooseFlag", 0));
    }
}
