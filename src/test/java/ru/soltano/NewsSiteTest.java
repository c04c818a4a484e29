/*
 * Calls the site helpers directly: the id lists by page, the previews and full news built from
 * those ids, and picture downloads. Then checks that unknown idents, themes and pictures give
 * empty or null results.
 */
package ru.soltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.soltano.utils.NetworkUtils;
import ru.soltano.utils.NetworkUtils.NetworkNews;

public class NewsSiteTest extends AppTestBase {

    @Test
    public void idsPreviewsFullNewsAndPicturesComeFromTheSite() {
        // The range 0 to 10 gives the newest ten ids; 10 to 20 gives the remaining four.
        List<Integer> ids = NetworkUtils.createNewsIds(NetworkUtils.getNewsIds(0, 10, 0));
        assertEquals(Arrays.asList(114, 113, 112, 111, 110, 109, 108, 107, 106, 105), ids);
        assertEquals(Arrays.asList(104, 103, 102, 101),
                NetworkUtils.createNewsIds(NetworkUtils.getNewsIds(10, 20, 0)));

        List<NetworkNews> previews = NetworkUtils.createNetworkNews(NetworkUtils.getNewsComposit(ids, true), true, 0);
        assertEquals(10, previews.size());
        assertEquals("Клиренс и свесы: как не застрять", previews.get(0).getHeader());
        // Previews carry headers but no text.
        assertNull(previews.get(0).getText());

        List<NetworkNews> full = NetworkUtils.createNetworkNews(
                NetworkUtils.getNewsComposit(Arrays.asList(111, 126), false), false, 0);
        assertTrue(full.get(0).getText().contains("<a href="));
        assertEquals("50.4500,86.9100", full.get(0).getCoords());
        // A news with no coordinates gives an empty string, not null.
        assertEquals("", full.get(1).getCoords());
        assertEquals(3, full.get(1).getTheme());

        assertNotNull(NetworkUtils.downloadAvatar("http://www.trailnews.example/fi/41/" + full.get(0).getPicUrl()));
    }

    @Test
    public void unknownNewsAndPicturesGiveNothing() {
        assertTrue(NetworkUtils.createNetworkNews(
                NetworkUtils.getNewsComposit(Arrays.asList(114, 999), false), false, 0).isEmpty());
        // Theme 7 has no news on the site.
        assertTrue(NetworkUtils.createNewsIds(NetworkUtils.getNewsIds(0, 10, 7)).isEmpty());
        assertNull(NetworkUtils.downloadAvatar("http://www.trailnews.example/fi/41/none.jpg"));
    }
}
