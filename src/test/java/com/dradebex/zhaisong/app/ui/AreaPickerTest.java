/*
 * Drives the app's area screens (AreSelectActivity, SelectCityActivity in its modes, SearchCity)
 * under Robolectric and checks what they hand back and store. A test opens a caller screen, and
 * follow() takes the intent that screen started and opens the picker from it. The test reads the
 * names a list shows, taps rows, then uses result() to pass the picker's answer back to the caller
 * through receiveResult. Both the answer's extras and the location LocationDao now holds are
 * asserted. follow() writes the request into a one-element array so that result() can later match
 * the pending result with that same request.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradebex.zhaisong.AppTestCase;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppStart;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.Area_sub;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.widget.HeaderBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run area choice, the area picker in its four modes and the city search. */
public class AreaPickerTest extends AppTestCase {

    /** Starts the app with the device's fix at province/city/district (the start screen stores it). */
    private static void fixAt(String province, String city, String district) {
        // The three properties exist only while AppStart is opened. The finally block clears them
        // even if opening fails, so later tests in the same JVM start without this fix.
        System.setProperty("zhaisong.location.province", province);
        System.setProperty("zhaisong.location.city", city);
        System.setProperty("zhaisong.location.district", district);
        try {
            open(AppStart.class);
        } finally {
            System.clearProperty("zhaisong.location.province");
            System.clearProperty("zhaisong.location.city");
            System.clearProperty("zhaisong.location.district");
        }
    }

    /**
     * A new LocationDao on the application context is made on each call, so every assertion reads
     * the location as it is stored at that moment.
     */
    private static MyLocation stored() {
        return new LocationDao(RuntimeEnvironment.getApplication()).getLocation();
    }

    /** The names a list shows, once it shows any. */
    private static List<String> names(final Activity a, final int list) throws Exception {
        // Waits for an adapter and for at least one row, because the adapter can exist before its
        // data arrives. Reading earlier could yield an empty list, so an empty result never comes
        // back from here.
        waitFor(() -> ((AdapterView<?>) a.findViewById(list)).getAdapter() != null
                && ((AdapterView<?>) a.findViewById(list)).getAdapter().getCount() > 0);
        AdapterView<?> view = a.findViewById(list);
        List<String> names = new ArrayList<>();
        // Each row is built with getView(i, null, view) rather than taken from the visible
        // children, so rows that are off screen count too. A row's name is the text of its
        // R.id.area_name.
        for (int i = 0; i < view.getAdapter().getCount(); i++)
            names.add(text(view.getAdapter().getView(i, null, view), R.id.area_name));
        return names;
    }

    /**
     * Clicks the row view built for that name's position, so the row's own click listener runs,
     * not the AdapterView's item-click path. names() is called again here, so tap also waits for
     * the list to load.
     */
    private static void tap(Activity a, int list, String name) throws Exception {
        AdapterView<?> view = a.findViewById(list);
        view.getAdapter().getView(names(a, list).indexOf(name), null, view).performClick();
    }

    /** Clicks the view (if any) and opens the screen the activity started, with its intent. */
    private static <T extends Activity> T follow(Activity from, int view, Class<T> cls, Intent[] intent)
            throws Exception {
        // A view of 0 means the caller has already started the next screen on its own, as the home
        // screen does for the first-run choice.
        if (view != 0)
            click(from, view);
        // Slot 0 of the caller's array receives the request, which result() later needs in order
        // to match the caller's pending result.
        intent[0] = started(from);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return open(cls, intent[0]);
    }

    /** The picker's result, handed back to the caller. */
    private static Intent result(Activity picker, Activity caller, Intent request) {
        // The picker must already be finishing with RESULT_OK. Its result intent is then delivered
        // to the caller as an activity result, and this is what lets the caller update the labels
        // that shown() reads.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data);
        return data;
    }

    /**
     * All four values are compared as one list, so a failure message shows every value at once.
     */
    private static void assertPicked(Intent data, String cityId, String city, String areaId, String area) {
        City c = (City) data.getSerializableExtra("selectedCity");
        Area a = (Area) data.getSerializableExtra("selectedArea");
        assertEquals(Arrays.asList(cityId, city, areaId, area),
                Arrays.asList(c.getCity_id(), c.getCity_nam(), a.getArea_id(), a.getArea_nam()));
    }

    /**
     * First run: AppStart runs with no fix properties, and the home screen itself starts the area
     * choice (hence view 0 in follow). The home shop container must stay empty until a sub-area is
     * tapped. After the tap the choice finishes, the area id is stored, the title's right button
     * shows the name, and shops load.
     */
    @Test
    public void firstRunChoiceStoresTheSubAreaAndLoadsItsShops() throws Exception {
        open(AppStart.class);
        Intent[] request = new Intent[1];
        MerchantHomeActivity home = open(MerchantHomeActivity.class);
        AreSelectActivity choice = follow(home, 0, AreSelectActivity.class, request);
        assertEquals(Arrays.asList("南头街道", "粤海街道", "蛇口街道"), names(choice, R.id.listview_brand));
        // Checked before the tap to show that no shops are loaded while no sub-area is stored.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.home_ll_all)).getChildCount());

        tap(choice, R.id.listview_brand, "粤海街道");
        assertTrue(choice.isFinishing());
        assertEquals("440305002", stored().getAreaId());
        assertEquals("粤海街道", ((HeaderBar) home.findViewById(R.id.title)).top_right_btn.getText().toString());
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.home_ll_all)).getChildCount() > 0);
    }

    /**
     * With a district in the fix, the choice lists that district's sub-areas.
     */
    @Test
    public void firstRunChoiceUnderAMunicipality() throws Exception {
        fixAt("北京市", "北京市", "朝阳区");
        assertEquals(Arrays.asList("建外街道", "三里屯街道", "望京街道"),
                names(open(AreSelectActivity.class), R.id.listview_brand));
        // a fix naming only "市辖区" lists the districts under the municipality's city
        fixAt("北京市", "北京市", "市辖区");
        assertEquals(Arrays.asList("东城区", "朝阳区"), names(open(AreSelectActivity.class), R.id.listview_brand));
    }

    /**
     * Opened from CreateShopActivity's area field, a single tap finishes the picker. The extras
     * carry selectedSubArea together with selectedCity and selectedArea, the stored location takes
     * the sub-area, and the shop form's label is prefixed with the city.
     */
    @Test
    public void subAreaPickReturnsTheAreaTheHomeGridAsksFor() throws Exception {
        open(AppStart.class);
        Intent[] request = new Intent[1];
        CreateShopActivity shop = open(CreateShopActivity.class);
        SelectCityActivity picker = follow(shop, R.id.shop_address_area, SelectCityActivity.class, request);
        assertEquals(Arrays.asList("南头街道", "粤海街道", "蛇口街道"), names(picker, R.id.listview_brand));

        tap(picker, R.id.listview_brand, "蛇口街道");
        Intent data = result(picker, shop, request[0]);
        assertEquals("440305003", ((Area_sub) data.getSerializableExtra("selectedSubArea")).getCode_id());
        assertPicked(data, "440300", "深圳市", "440305003", "蛇口街道");
        assertEquals(Arrays.asList("蛇口街道", "440305003"), Arrays.asList(stored().getArea(), stored().getAreaId()));
        assertEquals("地区：深圳市蛇口街道", shown(shop, R.id.shop_address_area));
    }

    /**
     * In SELECT_CITY mode the search bar is visible and listview_brand2 holds City items. Each
     * item carries the pinyin and initials that SearchCity matches against. Picking a city stores
     * only the city and its id.
     */
    @Test
    public void cityPickListsTheProvinceCitiesFromTheServer() throws Exception {
        open(AppStart.class);
        Intent[] request = new Intent[1];
        ManagerOrderActivity orders = open(ManagerOrderActivity.class);
        SelectCityActivity picker = follow(orders, R.id.order_city, SelectCityActivity.class, request);
        // The request's "data" extra carries the mode the caller asked for.
        assertEquals(SelectCityActivity.SELECT_CITY, request[0].getIntExtra("data", 0));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.select_city_ll_serach).getVisibility());
        List<String> names = names(picker, R.id.listview_brand2);
        assertTrue(names.containsAll(Arrays.asList("深圳市", "广州市", "东莞市")));
        City dongguan = (City) ((AdapterView<?>) picker.findViewById(R.id.listview_brand2))
                .getItemAtPosition(names.indexOf("东莞市"));
        assertEquals(Arrays.asList("dongguanshi", "dgs"), Arrays.asList(dongguan.getName_py(), dongguan.getName_first()));

        tap(picker, R.id.listview_brand2, "东莞市");
        Intent data = result(picker, orders, request[0]);
        assertEquals("441900", ((City) data.getSerializableExtra("selectedCity")).getCity_id());
        assertEquals(Arrays.asList("东莞市", "441900"), Arrays.asList(stored().getCity(), stored().getCityId()));
        assertEquals("地市：东莞市", shown(orders, R.id.order_city));
    }

    /**
     * Tapping a district does not finish the picker: it fills listview_brand with that district's
     * sub-areas on the same screen. Only the sub-area tap returns a result.
     */
    @Test
    public void areaPickReturnsASubAreaOfTheTappedDistrict() throws Exception {
        open(AppStart.class);
        Intent[] request = new Intent[1];
        CreateSenderActivity sender = open(CreateSenderActivity.class);
        SelectCityActivity picker = follow(sender, R.id.express_area, SelectCityActivity.class, request);
        assertEquals(Arrays.asList("福田区", "南山区"), names(picker, R.id.listview_brand2));

        tap(picker, R.id.listview_brand2, "福田区");
        assertEquals(Arrays.asList("南园街道", "园岭街道", "华强北街道"), names(picker, R.id.listview_brand));
        tap(picker, R.id.listview_brand, "园岭街道");
        assertPicked(result(picker, sender, request[0]), "440300", "深圳市", "440304002", "园岭街道");
        assertEquals("区镇：园岭街道", shown(sender, R.id.express_area));
    }

    /**
     * In this mode each tap toggles a tick. Tapping 南头街道 twice leaves it unticked, so the picker
     * stays open until confirm. The ids come back as 440305002, 440305003 although 蛇口街道 was tapped
     * before 粤海街道, so the list follows list order, not tap order. The area returned is the
     * district 南山区, and the label joins the names with commas.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void multiPickConfirmsTheTickedSubAreasWithTheirDistrict() throws Exception {
        open(AppStart.class);
        Intent[] request = new Intent[1];
        CreateLinkActivity link = open(CreateLinkActivity.class);
        SelectCityActivity picker = follow(link, R.id.link_area, SelectCityActivity.class, request);
        tap(picker, R.id.listview_brand, "南头街道");
        tap(picker, R.id.listview_brand, "蛇口街道");
        tap(picker, R.id.listview_brand, "粤海街道");
        tap(picker, R.id.listview_brand, "南头街道");
        assertFalse(picker.isFinishing());

        click(picker, R.id.select_city_confirm);
        Intent data = result(picker, link, request[0]);
        List<String> ids = new ArrayList<>();
        for (Area_sub sub : (List<Area_sub>) data.getSerializableExtra("selectedAreaSubList"))
            ids.add(sub.getSubarea_id());
        assertEquals(Arrays.asList("440305002", "440305003"), ids);
        assertPicked(data, "440300", "深圳市", "440305", "南山区");
        assertEquals("路线：粤海街道,蛇口街道", shown(link, R.id.link_area));
    }

    /** The cities SearchCity lists for a query. */
    private static List<String> found(SearchCity search, String query) throws Exception {
        // Types the query, then reads city_name_tv from every row built by the adapter.
        type(search, R.id.search_city_et, query);
        ListView list = search.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null);
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            cities.add(text(list.getAdapter().getView(i, null, list), R.id.city_name_tv));
        return cities;
    }

    /** The city picker (mode -10), with its server list shown, opening SearchCity. */
    private static SearchCity search(SelectCityActivity[] picker, Intent[] request) throws Exception {
        picker[0] = open(SelectCityActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectCityActivity.class).putExtra("data", SelectCityActivity.SELECT_CITY));
        // Called only for its wait until the city list is loaded; the names themselves are
        // discarded.
        names(picker[0], R.id.listview_brand2);
        return follow(picker[0], R.id.select_city_et_search, SearchCity.class, request);
    }

    /**
     * One city is matched by its full name, its full pinyin, its initials and a name prefix. For
     * example, "sz" finds only 深圳市. Clicking row 0 returns that city to the picker, which then
     * lists its districts, and the district and sub-area taps finish the picker as the area mode
     * does.
     */
    @Test
    public void searchFindsCitiesByNamePinyinOrInitialsAndContinuesInThePicker() throws Exception {
        open(AppStart.class);
        SelectCityActivity[] picker = new SelectCityActivity[1];
        Intent[] request = new Intent[1];
        SearchCity search = search(picker, request);
        assertEquals(Arrays.asList("东莞市"), found(search, "dgs"));
        assertEquals(Arrays.asList("深圳市"), found(search, "shenzhen"));
        assertEquals(Arrays.asList("深圳市"), found(search, "深圳"));
        assertEquals(Arrays.asList("深圳市"), found(search, "sz"));
        ((ListView) search.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        result(search, picker[0], request[0]);

        // The names are read again inside the wait because the list changes from cities to the
        // chosen city's districts.
        waitFor(() -> names(picker[0], R.id.listview_brand2).contains("福田区"));
        tap(picker[0], R.id.listview_brand2, "福田区");
        tap(picker[0], R.id.listview_brand, "华强北街道");
        // No caller screen exists here, so the result intent is read straight from the picker's
        // shadow instead of through result().
        assertPicked(shadowOf(picker[0]).getResultIntent(), "440300", "深圳市", "440304003", "华强北街道");
    }

    @Test
    public void theFourCitiesWithoutDistrictsListTheirTownsDirectly() throws Exception {
        // For this city the fix gives the city's own name as the district. The picker lists the
        // city's towns directly in listview_brand, with no district step, both when opened
        // directly and after a search.
        fixAt("广东省", "东莞市", "东莞市");
        SelectCityActivity picker = open(SelectCityActivity.class);
        assertEquals(Arrays.asList("莞城街道", "南城街道", "虎门镇", "长安镇"), names(picker, R.id.listview_brand));
        tap(picker, R.id.listview_brand, "南城街道");
        assertPicked(shadowOf(picker).getResultIntent(), "441900", "东莞市", "441900002", "南城街道");

        SelectCityActivity[] searching = new SelectCityActivity[1];
        Intent[] request = new Intent[1];
        SearchCity search = search(searching, request);
        assertEquals(Arrays.asList("东莞市"), found(search, "东莞"));
        ((ListView) search.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        result(search, searching[0], request[0]);
        assertEquals(Arrays.asList("莞城街道", "南城街道", "虎门镇", "长安镇"), names(searching[0], R.id.listview_brand));
        tap(searching[0], R.id.listview_brand, "虎门镇");
        assertPicked(shadowOf(searching[0]).getResultIntent(), "441900", "东莞市", "441900003", "虎门镇");
    }
}
