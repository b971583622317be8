/*
 * Shows one full-width image card with a single TbImageView. bindCard sets the image height from
 * the screen width, then starts the image load. A positive card ratio makes the height the screen
 * width times the ratio; otherwise the height is half the screen width.
 */
package com.baidu.tieba.lego.card.view;

import android.view.View;
import android.widget.FrameLayout;

import com.baidu.adp.lib.util.UtilHelper;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.BigImgCard;

public class BigImgView extends BaseCardView<BigImgCard> {
    private TbImageView imageView;

    public void bindData(BaseLegoCardInfo data) {
        bindCard((BigImgCard) data);
    }

    public BigImgView(TbPageContext tbPageContext) {
        super(tbPageContext);
    }

    protected View createView() {
        this.imageView = new TbImageView(getContext());
        return this.imageView;
    }

    @Override
    protected void onChangeSkinType(BigImgCard bigImgCard, int skinType) {
    }

    public void bindCard(BigImgCard card) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.imageView.getLayoutParams();
        if (card.getRatio() > 0.0d) {
            // Height follows the card's ratio to the screen width; small differences are ignored
            int height = (int) (UtilHelper.getScreenWidth(getContext()) * card.getRatio());
            // Layout params are reapplied only when the height changes by more than 10 px, so a
            // rebind at nearly the same size skips a relayout; for example, width 1080 at ratio
            // 0.5 gives 540.
            if (Math.abs(height - params.height) > 10) {
                params.height = height;
                this.imageView.setLayoutParams(params);
            }
        } else {
            // Adding 0.5 before truncating rounds to the nearest pixel; width 1081 gives 540.5 +
            // 0.5 = 541.
            params.height = (int) ((UtilHelper.getScreenWidth(getContext()) * 0.5f) + 0.5f);
            this.imageView.setLayoutParams(params);
        }
        this.imageView.startLoad(card.getUrl(), 10, false);
    }
}
