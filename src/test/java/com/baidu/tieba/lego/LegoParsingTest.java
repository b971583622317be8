package com.baidu.tieba.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
    static final int NONE = Integer.MAX_VALUE;
    private LegoPageData data = new LegoPageData(new LegoRequestParam());

    @Before
    public void register() {
        CardFactory.getInstance().register(LegoCardCreator.getInstance());
    }

    static BaseLegoCardInfo parse(int type, String fields) throws Exception {
        return CardFactory.parseCard(new JSONObject("{card_type:" + type + "," + fields + "}"));
    }

    static String all(Object... values) {
        return Arrays.toString(values);
    }

    @Test
    public void parsesEachCardTypeWithWhatItsViewReads() throws Exception {
        BigImgCard big = (BigImgCard) parse(1, "pic_url:'p.png',ratio:0.5");
        assertEquals(all("p.png", 0.5), all(big.getUrl(), big.getRatio()));
        ButtonCard b = (ButtonCard) parse(2, "card_width:750,card_height:100,text:'Call',text_color:'#ff0000',"
                + "style:2,button_color:'#00ff00',phone_number:'1',btn_scheme:'tel:1',s_extras:'x',show_extra:'se'");
        assertEquals(all(750, 100, "Call", 0xFFFF0000, 2, 0xFF00FF00, "1", "tel:1", "x", "se"), all(b.getCardWidth(),
                b.getCardHeight(), b.getText(), b.getTextColor(), b.getStyle(), b.getButtonColor(),
                b.getPhoneNumber(), b.getBtnScheme(), b.getsExtras(), b.getShowExtra()));
        FocusListCard f = (FocusListCard) parse(3, "title:'F',focus_list:[{title:'a',subtitle:'b',extra:'c',"
                + "scheme:'s://1',obj_id:'7',subtitle_color:'#0000ff'}]");
        FocusListCard.FocusItem fi = f.getFocusItemList().get(0);
        assertEquals(all("F", "a", "b", "c", "s://1", "7", 0xFF0000FF),
                all(f.getCardTitle(), fi.title, fi.subtitle, fi.extra, fi.scheme, fi.objId, fi.subtitleColor));
        HorRankCard h = (HorRankCard) parse(4, "display_num:3.5,pic_type:1,show_left:1,right_text:{moreText:'More'},"
                + "rank_list:[{rank:1,title:'r',post_url:'/lego/action/x',btn_text:'Add',btn_done:'Added',is_done:1}]");
        HorRankCard.RankItem ri = h.getRankInfoList().get(0);
        assertEquals(all(3.5, 1, true, false, true, 1, "r", "/lego/action/x", "Add", "Added", true),
                all(h.getDisplayNum(), h.getPicType(), h.isShowLeft(), h.isShowSep(), h.getRightText().isValid(),
                        ri.rank, ri.title, ri.postUrl, ri.btnText, ri.btnDone, ri.isDone));
        RankDetailTrendCard t = (RankDetailTrendCard) parse(5, "title:'t',rank:2,trend_text:'+3',"
                + "trend_color:'#123456',pic_trend_type:1,pic_url:'h.png'");
        assertEquals(all(2, "+3", 0xFF123456, 1, "h.png"),
                all(t.getRank(), t.getTrendText(), t.getTrendColor(), t.getPicTrendType(), t.getPicUrl()));
        PlayPicInfoCard p = (PlayPicInfoCard) parse(6, "images:[{pic:'p1',desc:'d1',scheme:'s1',pic_id:'9'},"
                + "{pic:'p2'}],desc_on_pic:1,duration:6000,show_dot:2,water_mark:{pic_url_night:'wn',margin_left:4},"
                + "bottom_info:{forum_name:'f',link_item:{content:'c',type:2,url_night:'un'},"
                + "button:{text:'Go',done_text:'Done',post_url:'/lego/action/b',action_param:'ap'}}");
        PlayPicInfoCard.ImageRes im = p.getImageResList().get(0);
        PlayPicInfoCard.BottomInfo bi = p.getBottomInfo();
        assertEquals(all(2, "p1", "d1", "s1", "9", 1, 6000L, 2, "wn", 4, true, "f", "c", 2, "un", "Go", "Done",
                "/lego/action/b", "ap"), all(p.getImageResList().size(), im.pic, im.desc, im.scheme, im.picId,
                p.getDescOnPic(), p.getDuration(), p.getShowDot(), p.getWaterMark().picUrlNight,
                p.getWaterMark().marginLeft, bi.isValid(), bi.mForumName, bi.linkItem.content, bi.linkItem.type,
                bi.linkItem.urlNight, bi.buttonData.text, bi.buttonData.doneText, bi.buttonData.postUrl,
                bi.buttonData.getActionParam()));
        ImmersiveVideoCardEx v = (ImmersiveVideoCardEx) parse(7, "video_info:{video_url:'v.mp4',hide_full_screen:1}");
        assertEquals(all("v.mp4", true), all(v.getVideoInfo().videoUrl, v.getVideoInfo().hideFullScreen));
        for (BaseLegoCardInfo card : new BaseLegoCardInfo[]{big, b, f, h, t, p, v}) {
            assertTrue(card.getClass().getSimpleName(), card.isValid());
        }
    }

    @Test
    public void unknownOrMissingTypeThrows() throws Exception {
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
        for (int type = 1; type <= 7; type++) {
            assertFalse("type " + type, parse(type, "item_id:'i'").isValid());
        }
        assertFalse(parse(2, "card_width:0,card_height:100").isValid());
        assertFalse(parse(4, "rank_list:[{rank:1}]").isValid());
        assertFalse(parse(7, "video_info:{}").isValid());
        assertFalse(((PlayPicInfoCard) parse(6, "images:[{}],bottom_info:{}")).getBottomInfo().isValid());
    }

    @Test
    public void missingOrBadColourIsTheNoColourMarker() throws Exception {
        FocusListCard f = (FocusListCard) parse(3, "title_color:'nonsense',bg_color:'',bg_color_night:'#12',"
                + "focus_list:[{title:'a'}]");
        HorRankCard h = (HorRankCard) parse(4, "display_num:2,rank_list:[{rank:1}]");
        assertEquals(all(NONE, NONE, NONE, NONE, NONE, false, NONE, NONE), all(f.getTitleColor(),
                f.getTitleColorNight(), f.getBgColor(), f.getBgColorNight(), f.getFocusItemList().get(0).subtitleColor,
                h.getRightText().isValid(), h.getRightText().getMoreColor(), h.getRankInfoList().get(0).bgColorNight));
    }

    static DataRes res(String pageInfo, String... cards) {
        return new DataRes(pageInfo, Arrays.asList(cards));
    }

    static String big(String url) {
        return "{card_type:1,pic_url:'" + url + "'}";
    }

    private String cards() {
        StringBuilder sb = new StringBuilder();
        for (BaseLegoCardInfo card : data.getCardList()) {
            sb.append(((BigImgCard) card).getUrl()).append('@').append(card.getPage()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void answerBecomesOrderedCardsTitlesAndActions() {
        data.handleResponse(true, res("{title:'T',main_title:'M',sub_title:'S',has_more:1,"
                + "actions:[{type:2,scheme:'a://go'}]}", big("p1"), big("p2")), true, 1);
        assertEquals(all("p1@1 p2@1", "T", "M", "S", 2, "a://go", true), all(cards(), data.getTitle(),
                data.getMainTitle(), data.getSubTitle(), data.getActionList().get(0).type,
                data.getActionList().get(0).scheme, data.hasMore()));
    }

    @Test
    public void laterPageAppendsAndFirstPageReplaces() {
        data.handleResponse(true, res("{has_more:1}", big("p1"), big("p2")), true, 1);
        data.handleResponse(true, res("{has_more:0}", big("p3")), false, 2);
        assertEquals(all("p1@1 p2@1 p3@2", 2, false), all(cards(), data.getPage(), data.hasMore()));
        data.handleResponse(true, res("{}", big("p4")), true, 1);
        assertEquals(all("p4@1", 1), all(cards(), data.getPage()));
    }

    @Test
    public void failedOrEmptyAnswerKeepsWhatWasLoaded() {
        data.handleResponse(true, res("{title:'T',has_more:1}", big("p1")), true, 1);
        data.handleResponse(false, null, false, 2);
        data.handleResponse(false, res("{title:'X'}", big("x")), false, 1);
        data.handleResponse(true, res("{}"), true, 1);
        // broken, unknown and invalid cards are left out, so this page is empty too
        data.handleResponse(true, res("{has_more:0}", "{card_type:99}", "{card_type:1}", "not json"), false, 2);
        assertEquals(all("p1@1", "T", 1, false), all(cards(), data.getTitle(), data.getPage(), data.hasMore()));
    }

    @Test
    public void parseQueryShowsAPendingPageWithoutALoad() {
        data.parseQuery("{page_info:{title:'Q'},cards:[{card_type:1,pic_url:'q'},{card_type:99}]}");
        assertEquals(all(true, "q@1", "Q"), all(data.hasParsedData(), cards(), data.getTitle()));
        data = new LegoPageData(new LegoRequestParam());
        data.parseQuery("next_page=broken");
        assertFalse(data.hasParsedData() || data.hasData());
    }
}
