/*
 * Checks how single cards are parsed from JSON and how LegoPageData turns page answers into an
 * ordered card list with titles, actions and paging state. parse wraps a type and its fields into
 * one card object for CardFactory, res builds an answer from page info and raw card strings, and
 * cards renders the current list as url@page entries for compact comparison. The card creator is
 * registered before each test. data starts empty in every test because JUnit creates a new
 * instance per test.
 */
package com.baidu.tieba.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.baidu.tieba.lego.card.CardFactory;
import com.baidu.tieba.lego.card.LegoCardCreator;
import com.baidu.tieba.lego.card.exception.CardParseException;
import com.baidu.tieba.lego.card.model.*;
import com.baidu.tieba.lego.data.LegoPageData;
import com.baidu.tieba.lego.data.LegoRequestParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tbclient.Lego.DataRes;

@RunWith(RobolectricTestRunner.class)
public class LegoParsingTest {
    /**
     * The value the colour getters are expected to return when a colour is missing or cannot be
     * parsed.
     */
    static final int NONE = Integer.MAX_VALUE;
    private LegoPageData data = new LegoPageData(new LegoRequestParam());

    @Before
    public void register() {
        CardFactory.getInstance().register(LegoCardCreator.getInstance());
    }

    static BaseLegoCardInfo parse(int type, String fields) throws Exception {
        // The card type goes first, then the given fields. For example, parse(4,
        // "rank_list:[{rank:1}]") parses {card_type:4,rank_list:[{rank:1}]}.
        return CardFactory.parseCard(new JSONObject("{card_type:" + type + "," + fields + "}"));
    }

    static String all(Object... values) {
        // Arrays.toString turns both sides into one readable string, so a single assert compares
        // many values and shows all of them on failure.
        return Arrays.toString(values);
    }

    @Test
    public void unknownOrMissingTypeThrows() throws Exception {
        // Type 99 is not registered and the second object has no card_type at all, so both must
        // throw CardParseException.
        for (String json : new String[]{"{card_type:99}", "{pic_url:'p.png'}"}) {
            try {
                CardFactory.parseCard(new JSONObject(json));
                fail(json);
            } catch (CardParseException expected) {
            }
        }
    }

    @Test
    public void cardLackingWhatItsViewNeedsIsInvalid() throws Exception {
        // Each of types 1 to 7 lacks its required fields when it carries only an item id, so each
        // one is invalid.
        for (int type = 1; type <= 7; type++) {
            assertFalse("type " + type, parse(type, "item_id:'i'").isValid());
        }
        // A type 2 card is invalid with zero width, even when it has a height.
        assertFalse(parse(2, "card_width:0,card_height:100").isValid());
        assertFalse(parse(4, "rank_list:[{rank:1}]").isValid());
        assertFalse(parse(7, "video_info:{}").isValid());
        // The bottom info of a type 6 card is checked on its own, and an empty object is invalid.
        assertFalse(((PlayPicInfoCard) parse(6, "images:[{}],bottom_info:{}")).getBottomInfo().isValid());
    }

    @Test
    public void missingOrBadColourIsTheNoColourMarker() throws Exception {
        FocusListCard f = (FocusListCard) parse(3, "title_color:'nonsense',bg_color:'',bg_color_night:'#12',"
                + "focus_list:[{title:'a'}]");
        HorRankCard h = (HorRankCard) parse(4, "display_num:2,rank_list:[{rank:1}]");
        // Unparseable text, an empty string and a too-short hex value all give NONE. So do unset
        // colours. An unset right text on a rank card is invalid.
        assertEquals(all(NONE, NONE, NONE, NONE, NONE, false, NONE, NONE), all(f.getTitleColor(),
                f.getTitleColorNight(), f.getBgColor(), f.getBgColorNight(), f.getFocusItemList().get(0).subtitleColor,
                h.getRightText().isValid(), h.getRightText().getMoreColor(), h.getRankInfoList().get(0).bgColorNight));
    }

    static DataRes res(String pageInfo, String... cards) {
        return new DataRes(pageInfo, Arrays.asList(cards));
    }

    static String big(String url) {
        // A type 1 card with only a picture url is enough to be valid, and its url is what the
        // cards helper prints.
        return "{card_type:1,pic_url:'" + url + "'}";
    }

    private String cards() {
        StringBuilder sb = new StringBuilder();
        for (BaseLegoCardInfo card : data.getCardList()) {
            // Every card in these tests is type 1, so the cast holds. Each card prints as
            // url@page.
            sb.append(((BigImgCard) card).getUrl()).append('@').append(card.getPage()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void answerBecomesOrderedCardsTitlesAndActions() {
        // A single first-page answer gives both cards page 1, takes the titles and actions from
        // the page info, and reads has_more 1 as true.
        data.handleResponse(true, res("{title:'T',main_title:'M',sub_title:'S',has_more:1,"
                + "actions:[{type:2,scheme:'a://go'}]}", big("p1"), big("p2")), true, 1);
        assertEquals(all("p1@1 p2@1", "T", "M", "S", 2, "a://go", true), all(cards(), data.getTitle(),
                data.getMainTitle(), data.getSubTitle(), data.getActionList().get(0).type,
                data.getActionList().get(0).scheme, data.hasMore()));
    }

    @Test
    public void laterPageAppendsAndFirstPageReplaces() {
        // The later page appends p3 with page 2, and has_more 0 turns hasMore off. The new first
        // page afterwards replaces everything and resets the page to 1.
        data.handleResponse(true, res("{has_more:1}", big("p1"), big("p2")), true, 1);
        data.handleResponse(true, res("{has_more:0}", big("p3")), false, 2);
        assertEquals(all("p1@1 p2@1 p3@2", 2, false), all(cards(), data.getPage(), data.hasMore()));
        data.handleResponse(true, res("{}", big("p4")), true, 1);
        assertEquals(all("p4@1", 1), all(cards(), data.getPage()));
    }

    @Test
    public void failedOrEmptyAnswerKeepsWhatWasLoaded() {
        data.handleResponse(true, res("{title:'T',has_more:1}", big("p1")), true, 1);
        // A failure without an answer, a failure with an answer, and a successful first page with
        // no cards all leave the list, title and page as loaded. hasMore still ends false.
        data.handleResponse(false, null, false, 2);
        data.handleResponse(false, res("{title:'X'}", big("x")), false, 1);
        data.handleResponse(true, res("{}"), true, 1);
        // broken, unknown and invalid cards are left out, so this page is empty too
        data.handleResponse(true, res("{has_more:0}", "{card_type:99}", "{card_type:1}", "not json"), false, 2);
        assertEquals(all("p1@1", "T", 1, false), all(cards(), data.getTitle(), data.getPage(), data.hasMore()));
    }

    @Test
    public void parseQueryShowsAPendingPageWithoutALoad() {
        // Parses a page held in the query without any load. The unknown type 99 card is dropped,
        // leaving one card on page 1.
        data.parseQuery("{page_info:{title:'Q'},cards:[{card_type:1,pic_url:'q'},{card_type:99}]}");
        assertEquals(all(true, "q@1", "Q"), all(data.hasParsedData(), cards(), data.getTitle()));
        data = new LegoPageData(new LegoRequestParam());
        // Text that is not JSON leaves both the parsed data and the loaded data empty.
        data.parseQuery("next_page=broken");
        assertFalse(data.hasParsedData() || data.hasData());
    }
}
