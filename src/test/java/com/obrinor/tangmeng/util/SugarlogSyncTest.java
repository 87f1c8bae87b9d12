/*
 * Seeds the backend with five readings for user 7201 and the local table with only the middle
 * three of their ids, then runs the sync and polls until the table holds five rows. The local
 * database must be created before any insert. The polling is needed because the assertions only
 * hold once the sync has written its rows.
 */
package com.obrinor.tangmeng.util;

import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;
import com.obrinor.tangmeng.util.pojo.DbConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.obrinor.tangmeng.activity.SugarlogRecordTest.storeReading;
import static org.junit.Assert.assertEquals;

/** SynchronizedUtil: the backend's readings that the device lacks (outside its local min..max ids) reach the local table. */
@RunWith(RobolectricTestRunner.class)
public class SugarlogSyncTest {

    /**
     * Sorted ascending, so the result does not depend on the order the query returns rows. The
     * comparison below then matches the list built from the backend only while those ids rise.
     */
    private static List<Integer> localIds(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (BloodSugarData d : DbUtils.getQueryByWhere(BloodSugarData.class, "UserId", new String[]{String.valueOf(userId)})) {
            ids.add(d.getId());
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void fetchesOnlyTheReadingsOutsideTheLocalIdRange() {
        Backend backend = TestSupport.backend();
        DbUtils.createDb(RuntimeEnvironment.getApplication());
        DbUtils.insert(new DbConfigData("WrongSugarDeleted", "1"));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Reading i gets value 5 + i, so the first one, checked at the end, has value 5.0;
            // only the Id of the returned JSON is kept.
            ids.add(storeReading(backend, 7201, "2024-04-0" + (i + 1), 1, 5 + i, "").get("Id").getAsInt());
        }
        // the device already holds the middle three, as saved from this device
        for (int i = 1; i < 4; i++) {
            BloodSugarData d = new BloodSugarData(7201);
            d.setId(ids.get(i));
            DbUtils.insert(d);
        }
        SynchronizedUtil.synchronizedSugar(7201);
        TestSupport.waitFor(() -> localIds(7201).size() == 5);
        assertEquals(ids, localIds(7201));
        BloodSugarData first = DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{String.valueOf(ids.get(0))}).get(0);
        assertEquals("2024-04-01", first.getDateTime());
        assertEquals(5.0, first.getValue(), 0);
        assertEquals("08:30", first.getTime());
    }
}
