package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;

/**
 * The app's card: a rounded container holding the item's cover, a play icon and its badges.
 */
public class MazCardView extends FrameLayout {
    private final CardView cvRootContainer;
    private final ImageView ivCover;
    private final ImageView ivCoverPlayVideo;

    public MazCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.maz_card_view, this, true);
        cvRootContainer = findViewById(R.id.cvRootContainer);
        ivCover = findViewById(R.id.ivCover);
        ivCoverPlayVideo = findViewById(R.id.ivCoverPlayVideo);
    }

    public CardView getCvRootContainer() {
        return cvRootContainer;
    }

    public ImageView getIvCoverPlayVideo() {
        return ivCoverPlayVideo;
    }

    /**
     * Shows the item's cover; size (dp, x width, y height) is the size the caller gave the card.
     * The app loads no remote images, so the cover is the placeholder, described by the title.
     */
    public void setData(Menu menu, PointF size) {
        ivCover.setImageResource(R.drawable.cover_placeholder);
        ivCover.setContentDescription(menu.getTitle());
    }
}
