package com.misavia.waveeffect.particlevideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.devbrackets.android.exomedia.Database.FavoriteDB;
import com.devbrackets.android.exomedia.Database.FavoriteModel;
import com.devbrackets.android.exomedia.VideoModel_Videoview;
import com.google.gson.Gson;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_StorePreferences;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoData;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * Rules of the app's own helper classes that the screen flows rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnClassesTest {

    private static VideoModel_Videoview template(int id, String original, String black) {
        return new VideoModel_Videoview(id, "Title " + id, original, black, 3, 10, "http://127.0.0.1:8765/media/t" + id + ".png",
                "song", "partner", 5, "2024-01-01 10:00:00", 1234, 567, "1 day ago", 15, null);
    }

    @Test
    public void applicationStartState() {
        assertTrue(new File(MyApplication.blackvideofolder).isDirectory());
        assertTrue(new File(MyApplication.tempImagesfolder).isDirectory());
        assertTrue(MyApplication.blackvideofolder.startsWith(MyApplication.rootfolder));
        assertEquals(0, MyApplication.updateModel.getStatus());
        assertTrue(MyApplication.sNative_AD_DISPLAY_FREQUENCY != 0);
    }

    @Test
    public void favouritesAreKeyedByOriginalVideoAndStoreTheLocalTemplatePath() {
        Context context = RuntimeEnvironment.getApplication();
        FavoriteDB db = new FavoriteDB(context);
        db.open();
        db.add(template(1, "http://127.0.0.1:8765/media/o1.mp4", "http://127.0.0.1:8765/media/b1.mp4"));
        db.add(template(1, "http://127.0.0.1:8765/media/o1.mp4", "http://127.0.0.1:8765/media/b1.mp4"));
        db.add(template(2, "http://127.0.0.1:8765/media/o2.mp4", "http://127.0.0.1:8765/media/b2.mp4"));

        List<FavoriteModel> data = db.getData();
        assertEquals(2, data.size());
        // newest first
        assertEquals("Title 2", data.get(0).getVideoname());
        FavoriteModel first = data.get(1);
        assertEquals(new File(MyApplication.blackvideofolder, "b1.mp4").getAbsolutePath(), first.getBlackvideo());
        assertEquals("http://127.0.0.1:8765/media/o1.mp4", first.getVideolink());
        assertEquals(5, first.getImagecount());
        assertEquals(15, first.getSecond());
        assertEquals(Integer.valueOf(1234), first.getVideo_size());
        assertNull(first.getImageOverlay());

        assertTrue(db.check("http://127.0.0.1:8765/media/o1.mp4"));
        db.remove("http://127.0.0.1:8765/media/o1.mp4");
        assertFalse(db.check("http://127.0.0.1:8765/media/o1.mp4"));

        db.deleteData(data.get(0).getBlackvideo());
        assertEquals(0, db.getData().size());
        db.close();
    }

    @Test
    public void pushSwitchesReadTheSettingsScreenPreferencesAndDefaultToOn() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Tech_StorePreferences.getPreference(context, "Notification7"));
        context.getSharedPreferences("Notifications", Context.MODE_PRIVATE).edit().putBoolean("Notification7", false).commit();
        assertFalse(Tech_StorePreferences.getPreference(context, "Notification7"));
        Tech_StorePreferences.setPreference(context, "firebase", false);
        assertFalse(context.getSharedPreferences("Notifications", Context.MODE_PRIVATE).getBoolean("firebase", true));
    }

    @Test
    public void videoPageJsonUsesTheServerKeys() {
        String json = "{\"code\":0,\"data\":{\"count\":3,\"exclude\":\"4,9\",\"data\":[{\"id\":4,\"title\":\"T\","
                + "\"black_screen_video\":\"b\",\"original_video\":\"o\",\"black_screen_video_size\":11,"
                + "\"original_video_size\":22,\"is_download\":5,\"is_view\":6,\"img_count\":7,\"thumbnail\":\"t\","
                + "\"song_name\":\"s\",\"music_partner\":\"m\",\"created_at\":\"c\",\"datetime\":\"d\","
                + "\"overlay_image\":\"ov\",\"second\":30}]}}";
        VideoModel model = new Gson().fromJson(json, VideoModel.class);
        assertEquals(0, model.getCode());
        assertEquals(3, model.getData().getCount());
        assertEquals("4,9", model.getData().getExclude());
        VideoData v = model.getData().getData().get(0);
        assertEquals(Integer.valueOf(4), v.getId());
        assertEquals("b", v.getBlackScreenVideo());
        assertEquals("o", v.getOriginalVideo());
        assertEquals(Integer.valueOf(11), v.getBlackScreenVideoSize());
        assertEquals(Integer.valueOf(22), v.getOriginalVideoSize());
        assertEquals(Integer.valueOf(5), v.getIsDownload());
        assertEquals(Integer.valueOf(6), v.getIsView());
        assertEquals(Integer.valueOf(7), v.getImgCount());
        assertEquals("s", v.getSongName());
        assertEquals("m", v.getMusicPartner());
        assertEquals("c", v.getCreatedAt());
        assertEquals("d", v.getDatetime());
        assertEquals("ov", v.getOverlay_image());
        assertEquals(Integer.valueOf(30), v.getSecond());
    }
}
