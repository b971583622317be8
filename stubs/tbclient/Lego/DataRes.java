package tbclient.Lego;

import com.squareup.wire.Message;

import java.util.List;

/**
 * Stand-in for the host's generated wire message tbclient.Lego.DataRes: one lego page answer,
 * its page info as JSON text and each card as JSON text.
 */
public final class DataRes extends Message {
    public final String page_info;
    public final List<String> cards;

    public DataRes(String page_info, List<String> cards) {
        this.page_info = page_info;
        this.cards = cards;
    }
}
