package de.alrinor.refulog;

import android.widget.ListView;

import de.alrinor.refulog.presentation.activities.PlantObjListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void ownAccountShowsThePlantList() {
        PlantObjListActivity list = login("demo", "demo", PlantObjListActivity.class);
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        host.waitFor("rows", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(25 + 1, rows.getAdapter().getCount());
    }
}
