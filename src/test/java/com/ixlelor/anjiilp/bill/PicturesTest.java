/*
 * Drives the picture picker and the picture preview under Robolectric, with Bimp's static lists
 * drr (paths) and bmp (bitmaps) as the state both screens read and change. The album test serves
 * one file through a test content provider and grants the read permission. It then shows that the
 * selection limit counts a path already in Bimp.drr, clears Bimp, picks and confirms. Last, it
 * checks that the picked path lands in Bimp.drr and that an ImageEvent carries the photoIndex
 * extra back. The preview test seeds two paths with matching bitmaps and deletes from the first
 * position until the screen finishes.
 */
package com.ixlelor.anjiilp.bill;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.event.ImageEvent;
import com.ixlelor.anjiilp.tools.choosepicturetool.AlbumActivity;
import com.ixlelor.anjiilp.tools.choosepicturetool.Bimp;
import com.ixlelor.anjiilp.tools.choosepicturetool.SelectedPictureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album (pick up to maxCount, hand the pick to a waiting screen) and the picture preview (remove). */
public class PicturesTest extends Rig {
    /**
     * The rule gives each test a fresh folder and removes it afterwards; the album test's provider
     * reports a file made in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Gathers every ImageEvent posted while this object is registered on the default EventBus,
     * which only the album test does.
     */
    private final List<ImageEvent> events = new ArrayList<>();

    /**
     * EventBus calls this for each posted ImageEvent, so the test can count events and read their
     * photo index.
     */
    @Subscribe
    public void onEvent(ImageEvent event) {
        events.add(event);
    }

    @Test
    public void albumTakesUpToMaxCountAndTellsTheWaitingScreen() throws Exception {
        // The shared media provider reports this path, set before it is registered under the
        // "media" authority, so the album finds exactly one picture.
        InvoiceHeadersTest.Media.path = folder.newFile("a.png").getPath();
        Robolectric.setupContentProvider(InvoiceHeadersTest.Media.class, "media");
        EventBus.getDefault().register(this);
        // With one path already picked and maxCount 1, the first tap on a picture must hit the
        // limit.
        Bimp.drr.add("/already/picked.png");
        // photoIndex 7 is only checked to come back unchanged in the posted event.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("maxCount", 1).putExtra("photoIndex", 7))
                .setup().get();
        android.widget.GridView grid = album.findViewById(R.id.album_grid);
        // The pictures show once the user allows reading them.
        assertEquals(0, grid.getAdapter().getCount());
        // Reads the permission the album actually asked for instead of naming it, then grants it
        // and hands the result back as the platform would.
        String read = shadowOf(album).getLastRequestedPermission().requestedPermissions[0];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
        album.onRequestPermissionsResult(1, new String[]{read}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grid.getAdapter().getCount());
        // One path is already in Bimp.drr and maxCount is 1, so this tap is refused with the limit
        // toast.
        shadowOf(grid).performItemClick(0);
        assertEquals("最多可选择1张", ShadowToast.getTextOfLatestToast());

        // After Bimp.clear(true) the same tap is accepted, and the done button counts 1 of 1.
        Bimp.clear(true);
        shadowOf(grid).performItemClick(0);
        assertEquals("完成(1/1)", text(album, R.id.album_done));
        // Done hands the pick over: the path goes into Bimp.drr and one ImageEvent is posted
        // carrying photoIndex 7.
        tap(album.findViewById(R.id.album_done));
        assertEquals(InvoiceHeadersTest.Media.path, Bimp.drr.get(0));
        assertEquals(1, events.size());
        assertEquals(7, events.get(0).getPhotoIndex());
    }

    @Test
    public void previewRemovesThePictureAndItsBitmap() {
        // Paths and bitmaps sit at the same index in drr and bmp, so deleting a picture must
        // remove both entries.
        Bimp.drr.add("/p/one.png");
        Bimp.drr.add("/p/two.png");
        Bimp.bmp.add(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        Bitmap second = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        Bimp.bmp.add(second);
        // ID 0 opens the preview on the first of the two pictures, shown as "1/2".
        SelectedPictureActivity preview = Robolectric.buildActivity(SelectedPictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectedPictureActivity.class).putExtra("ID", 0)).setup().get();
        assertEquals("1/2", text(preview, R.id.picture_index));
        // Deleting the first picture shifts the second to index 0 in both lists, and the counter
        // becomes "1/1".
        tap(preview.findViewById(R.id.picture_delete));
        assertEquals("/p/two.png", Bimp.drr.get(0));
        assertEquals(second, Bimp.bmp.get(0));
        assertEquals("1/1", text(preview, R.id.picture_index));
        // Deleting the last picture empties the list, and the preview finishes itself.
        tap(preview.findViewById(R.id.picture_delete));
        assertTrue(Bimp.drr.isEmpty());
        assertTrue(preview.isFinishing());
    }
}
