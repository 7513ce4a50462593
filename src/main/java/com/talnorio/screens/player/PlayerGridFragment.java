package com.talnorio.screens.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.oldclasses.TalnorioItemsContainer;
import com.talnorio.talnorio.R;
import com.talnorio.views.MediaTile;
import com.talnorio.views.TalnorioVideoContainer;

import java.util.List;

/**
 * The moment player: a grid of tiles, each showing one of the moment's photos or videos and
 * moving on to the next item of the moment (Ken Burns on photos, videos play to their end, muted
 * until the user unmutes them).
 */
public class PlayerGridFragment extends Fragment implements TalnorioVideoContainer.VideoMuteListener {

    /** Implemented by the activity that hosts the grid. */
    public interface PlayerGridFragmentListener {
    }

    private static final int[] TILES = {R.id.player_grid_tile_1, R.id.player_grid_tile_2,
            R.id.player_grid_tile_3, R.id.player_grid_tile_4, R.id.player_grid_tile_5};

    private MediaTile[] tiles;
    private TalnorioItemsContainer itemsContainer;
    private boolean mute = true;
    private boolean playing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_grid_fragment, container, false);
        tiles = new MediaTile[TILES.length];
        for (int i = 0; i < TILES.length; i++) {
            tiles[i] = (MediaTile) view.findViewById(TILES[i]);
            tiles[i].setPlayerCahce(TalnorioApplication.getImagesCache());
            tiles[i].setOnMuteListener(this);
        }
        return view;
    }

    /**
     * Fills the tiles with the moment's first items, in the moment's order.
     */
    public void setTalnorio(Moment moment) {
        List<MediaItem> items = moment.getAllItems();
        if (items.isEmpty()) {
            return;
        }
        itemsContainer = new TalnorioItemsContainer(items);
        for (MediaTile tile : tiles) {
            tile.removeAllViews();
            tile.setItemsContainer(itemsContainer);
            tile.setMediaItem(itemsContainer.getNextItem());
            tile.setMute(mute);
        }
        if (playing) {
            playing = false;
            startAnimations();
        }
    }

    public TalnorioItemsContainer getItemsContainer() {
        return itemsContainer;
    }

    /**
     * Starts every tile, each after its own delay so they do not all change together. Before the
     * moment is set, the tiles start as soon as it is.
     */
    public void startAnimations() {
        if (itemsContainer == null) {
            playing = true;
            return;
        }
        if (playing) {
            return;
        }
        playing = true;
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].startPlaying(i);
        }
    }

    public void stopAnimations() {
        playing = false;
        if (tiles == null) {
            return;
        }
        for (MediaTile tile : tiles) {
            tile.stopAnimations();
        }
    }

    /** The mute button of a video mutes or unmutes the videos of every tile. */
    @Override
    public void muteClicked() {
        mute = !mute;
        for (MediaTile tile : tiles) {
            tile.setMute(mute);
        }
    }
}
