package it.ixdevex.tiphone.peers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The call-blocking rules load their filters from the JSON that peers and backups carry; a caller
 * on the black list is found, whatever way the number is written, with the action of its filter.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBlockingRulesTest {

    @Test
    public void blockedNumberIsFoundWithTheActionOfItsFilter() throws Exception {
        CallBlockingManager rules = new CallBlockingManager();
        rules.fromJson(new JSONObject("{\"Filters\":{"
                + "\"BlackList\":{\"Active\":["
                + "{\"Number\":\"0612345678\",\"Category\":\"Molestatori\",\"Action\":\"BLOCK_FOR_ME\"},"
                + "{\"Number\":\"+39800*\",\"Category\":\"Call center\"}]},"
                + "\"WhiteList\":{\"Active\":[{\"Number\":\"3331234567\"}]}}}"));
        rules.setBlackListPrefixes(new ArrayList<>(Arrays.asList("+39800*")));

        assertEquals(CallBlockingManager.ListType.BLACK_LIST, rules.getActiveList());

        Filter blocked = rules.findFilter("06 1234 5678", true);
        assertTrue(blocked instanceof BlackListFilter);
        assertEquals(Filter.FilterAction.BLOCK_FOR_ME, ((BlackListFilter) blocked).getAction());
        assertEquals("Molestatori", ((BlackListFilter) blocked).getCategory());
        assertTrue(rules.isListed("+390612345678", CallBlockingManager.ListType.BLACK_LIST));

        Filter byPrefix = rules.findFilter("800 123 456", true);
        assertTrue(byPrefix instanceof BlackListFilter);
        assertEquals(Filter.FilterAction.BLOCK_FOR_EVERYONE, ((BlackListFilter) byPrefix).getAction());

        assertTrue(rules.findFilter("3331234567", true) instanceof WhiteListFilter);
        assertNull(rules.findFilter("0298765432", true));
    }
}
