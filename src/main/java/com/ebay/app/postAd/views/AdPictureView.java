/*
 * A grid cell showing one ad picture that takes part in a DragManager's drag-and-drop as both
 * listener and callback. Until setDragHandlers supplies a grid, the cell reports itself disabled,
 * so it ignores drag enters and refuses drops. While a drag hovers over an enabled cell that has a
 * picture, dragEntered is set and dispatchDraw strokes a border over the children. A drop passes
 * the dragged view and this cell to the grid's handleDrop.
 */
package com.ebay.app.postAd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ebay.app.R;
import com.ebay.app.common.models.AdPicture;
import com.ebay.app.postAd.drag.DragCallback;
import com.ebay.app.postAd.drag.DragInfo;
import com.ebay.app.postAd.drag.DragManager;
import com.ebay.app.postAd.drag.DragTarget;

/**
 * Thumbnail cell of the post-ad picture grid that can act as a drag-and-drop target.
 */
public class AdPictureView extends FrameLayout implements DragManager.DragListener, DragCallback {



    private ImageView pictureImage;

    private AdPicture model;

    /**
     * Stroke paint, 20 px wide in the titleEnd colour, created in initView and used for the hover
     * border.
     */
    private Paint highlightPaint;

    // Shows whether the drag is currently over this drop view - so we can draw a rectangle around us.
    private boolean dragEntered;
    private SquareCellsDragGridLayout dragGrid;
    private DragManager dragDropManager;
    /**
     * Set by setPicture or setHasPicture. Together with isEnabled, it gates both the highlight and
     * accepting drops.
     */
    private boolean hasPicture = false;

    public AdPictureView(Context context) {
        super(context);
        initView();
    }

    public AdPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public boolean hasPictureSet(){
        return hasPicture;
    }


    /**
     * Takes a drawable resource id, marks the cell as holding a picture and makes the image
     * visible.
     */
    public void setPicture(int picture) {
        pictureImage.setImageDrawable(getResources().getDrawable(picture));
        hasPicture = true;
        pictureImage.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from every constructor. It inflates the thumbnail layout into this frame and pads all
     * four sides by the pictures margin.
     */
    public void initView() {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(20);
        highlightPaint.setColor(getResources().getColor(R.color.titleEnd));
        LayoutInflater.from(getContext()).inflate(R.layout.post_ad_picture_thumbnail, this, true);
        pictureImage = (ImageView) findViewById(R.id.picture);
        int margin = getResources().getDimensionPixelSize(R.dimen.postad_pictures_margin);
        setPadding(margin, margin, margin, margin);
    }

    @Override
    public void onDrop(DragInfo dragInfo, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView) {
        if (dragGrid == null) {
            return;
        }
        // The grid decides what the drop does with the dragged view and this target cell.
        dragGrid.handleDrop((View) dragView, this);
    }

    @Override
    public void onDragEnter(DragInfo dragInfo, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView) {
        // Cells that are empty or not wired to a grid never highlight.
        if (isEnabled() && hasPictureSet()) {
            setDragEntered(true);
            invalidate();
        }
    }

    @Override
    public void onDragCancel() {
    }

    @Override
    public void onDragItemChanged(DragInfo dragInfo, Object dragView) {
    }

    @Override
    public void onDragExit(DragInfo dragInfo, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView) {
        // Cleared unconditionally, even if the enter was ignored. invalidate redraws the cell
        // without the border.
        setDragEntered(false);
        invalidate();
    }

    @Override
    public void onDragEnd(DragInfo dragInfo, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView) {

    }

    protected void setDragEntered(boolean dragEntered) {
        this.dragEntered = dragEntered;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after the children so it sits on top of the picture.
        super.dispatchDraw(canvas);
        if (dragEntered) {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), highlightPaint);
        }
    }

    @Override
    public boolean canAcceptDrop(DragInfo info, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView) {
        return isEnabled() && hasPictureSet();
    }

    /**
     * Also requires a grid, so a cell without drag handlers counts as disabled for every caller of
     * isEnabled.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && dragGrid != null;
    }

    /**
     * Registers this cell with the manager as both listener and callback. A null manager still
     * stores the grid.
     */
    public void setDragHandlers(SquareCellsDragGridLayout dragGrid, DragManager dragDropManager) {
        this.dragGrid = dragGrid;
        this.dragDropManager = dragDropManager;
        if (dragDropManager != null) {
            dragDropManager.addDragListener(this);
            dragDropManager.addDragCallback(this);
        }
    }

    public void setHasPicture(boolean hasPicture) {
        this.hasPicture = hasPicture;
    }

    public AdPicture getModel() {
        return model;
    }

    public void setModel(AdPicture model) {
        this.model = model;
    }
}
