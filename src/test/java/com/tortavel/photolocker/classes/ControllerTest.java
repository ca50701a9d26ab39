package com.tortavel.photolocker.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    @Test
    public void writtenAlbumsAreThereForTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        Controller ctrl = Controller.getInstance(app);
        assertTrue(ctrl.checkAlbumExist("Trip$1", "Trip"));
        assertTrue(ctrl.createAlbum("Trip$1", "Trip", "7"));
        assertFalse(ctrl.checkAlbumExist("Trip$2", "Trip"));
        ctrl.write();

        Album album = new Controller(app).getAlbums().get("Trip$1");
        assertEquals("7", album.getAlbum_id());
    }
}
