/*
 * Checks Config persistence. An int key and section fields written by Save come back through Parse
 * after being overwritten in memory. News categories round-trip through SaveNewsCategories and
 * ReadNewsCategories, and the read gives an empty list, never null, when nothing is stored or the
 * stored text is not valid JSON.
 */
package com.fenneLin.config;

import com.fenneLin.newsDataSource.NewsBeans.NewsCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.fenneLin.testing.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ConfigTest {

    @Test
    public void sectionsAndValuesSurviveARestart() {
        // The -1 default shows the key is unset when the test starts.
        assertEquals(-1, Config.GetInt("key_entry_1_version", -1));
        Config.PutInt("key_entry_1_version", 3);
        Config.ReaderSec.iNightmode = true;
        Config.SystemSec.iShareBookSort = 1;
        Config.Save();
        // The in-memory values are overwritten so that only Parse can bring the saved ones back.
        Config.ReaderSec.iNightmode = false;
        Config.SystemSec.iShareBookSort = 0;
        Config.Parse();
        assertTrue(Config.ReaderSec.iNightmode);
        assertEquals(1, Config.SystemSec.iShareBookSort);
        assertEquals(3, Config.GetInt("key_entry_1_version", -1));
        // The section fields are reset afterwards, since Config's static state outlives this test.
        Config.ReaderSec.iNightmode = false;
        Config.SystemSec.iShareBookSort = 0;
    }

    @Test
    public void newsCategoriesRoundTripAndAreNeverNull() {
        assertTrue(Config.ReadNewsCategories().isEmpty());
        List<NewsCategory> list = new ArrayList<NewsCategory>();
        NewsCategory nc = new NewsCategory();
        nc.name = "科技";
        nc.channelId = "news_tech";
        list.add(nc);
        Config.SaveNewsCategories(list);
        List<NewsCategory> read = Config.ReadNewsCategories();
        assertEquals(1, read.size());
        assertEquals("科技", read.get(0).name);
        assertEquals("news_tech", read.get(0).channelId);
        // Unparseable text under news_categories makes the read return an empty list instead of
        // throwing.
        Config.PutString("news_categories", "{broken");
        assertTrue(Config.ReadNewsCategories().isEmpty());
    }
}
