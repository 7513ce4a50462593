/*
 * Plays one talnorio through a fragment, first giving the fragment the application's player cache
 * and then the talnorio. The talnorio, cache and fragment fields are not declared here, so they
 * are inherited from AbstractPlayerActivity. On creation, a background thread posts a JSON
 * "Viewed" interaction for the album. addInteraction records each image interaction both in a
 * per-item map and on the talnorio. On finish, if anything was recorded, a background thread saves
 * the talnorio to the database and posts every item's interactions as JSON.
 */
package com.talnorio.screens.player;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.view.Menu;
import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioInteraction;
import com.talnorio.groupingdata.ImageInteraction;
import com.talnorio.groupingdb.FlayvrsDBManager;
import com.talnorio.managers.UserManager;
import com.talnorio.util.TalnorioHttpClient;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Player for one talnorio. It posts a Viewed interaction on open and the collected per-item
 * interactions on finish.
 */
public class PlayerActivity extends AbstractPlayerActivity {

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_player );
		// The cache must be handed to the fragment before setTalnorio, so the player can use it once
		// it has content.
		playerCahce = TalnorioApplication.getPlayerCache( );
		playerFrag = (TalnorioPlayerFragment) getSupportFragmentManager( ).findFragmentById( R.id.player_fragment );
		playerFrag.setPlayerCahce( playerCahce );
		playerFrag.setTalnorio( talnorio );

				// The request runs on its own thread because Android does not allow network calls
				// on the main thread.
				new Thread( new Runnable()
				{
					@Override
					public void run( )
					{
						sendTalnorioAlbumInteraction( );
					}
				} ).start( );
			}

	/**
	 * The body is {"talnorio":{bucket_id, uuid, talnorio_id, interactions:["Viewed"]}}; any
	 * failure is logged and reported, never rethrown.
	 */
	private void sendTalnorioAlbumInteraction( )
	{
		try
		{
			Log.i( TAG, "sending talnorio player interactions" );
			TalnorioHttpClient httpclient = new TalnorioHttpClient( );
			HttpPost httppost = new HttpPost( "https://ws.mediaservice.example/cloud/add_talnorio_album_interaction" );
			String userId = UserManager.getInstance( ).getUserId( );

			JSONObject itemJsom = new JSONObject( );
			itemJsom.put( "bucket_id", talnorio.getAlbumId( ) );
			itemJsom.put( "uuid", userId );
			itemJsom.put( "talnorio_id", talnorio.getTalnorioId( ) );

			JSONArray interactionsJson = new JSONArray( );

			interactionsJson.put( TalnorioInteraction.Viewed.name( ) );

			itemJsom.put( "interactions", interactionsJson );

			JSONObject data = new JSONObject( );
			data.put( "talnorio" , itemJsom );
			StringEntity entity = new StringEntity( data.toString( ), "UTF-8" );
			entity.setContentType( "application/json" );
			httppost.setEntity( entity );

			HttpResponse response = httpclient.executeWithRetries( httppost );
			// Consuming the entity releases the connection after the retried request.
			response.getEntity( ).consumeContent( );
			Log.i( TAG, "talnorio interactions sent" );
		}
		catch ( Exception e )
		{
			Log.e( TAG, e.getMessage( ), e );
			Crashlytics.logException( e );
		}

}
	protected static final String TAG = "talnorio_player_activity";
	/**
	 * HashMap keys depend on the item's equals and hashCode; each list keeps its interactions in
	 * arrival order, repeats included.
	 */
	private Map< AbstractMediaItem, List< ImageInteraction > > interactions = new HashMap< AbstractMediaItem, List< ImageInteraction > >( );

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getSupportMenuInflater( ).inflate( R.menu.activity_player, menu );
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void addInteraction( AbstractMediaItem item, ImageInteraction type )
	{
		// The first interaction for an item creates its list, and later ones append to it, even
		// when of the same type.
		if( !interactions.containsKey( item ) )
			interactions.put( item, new LinkedList< ImageInteraction >( ) );
		interactions.get( item ).add( type );
		// The interaction is also recorded on the talnorio itself, which is then persisted in
		// finish.
		talnorio.addInteraction( item, type );
	}

	@Override
	public void finish( )
	{
		// The activity finishes first; the upload thread below keeps running after that.
		super.finish( );
		// With no recorded interactions, neither the database save nor the request happens.
		if( interactions.size( ) != 0 )
		{
			new Thread( new Runnable( )
			{
				@Override
				public void run( )
				{
					try
					{
						// The talnorio is saved before the request, so its interactions persist
						// locally even if the network send fails.
						FlayvrsDBManager.getInstance( ).saveTalnorioInDB( talnorio, true );
						Log.i( TAG, "sending player interactions" );
						TalnorioHttpClient httpclient = new TalnorioHttpClient( );
						HttpPost httppost = new HttpPost( "https://ws.mediaservice.example/cloud/add_photos_interaction" );

						JSONArray itemsJson = new JSONArray( );

						String userId = UserManager.getInstance( ).getUserId( );

						// Items are sent in HashMap order, which need not match the order they
						// were viewed in.
						for( AbstractMediaItem item : interactions.keySet( ) )
						{
							JSONObject itemJson = new JSONObject( );
							itemJson.put( "uuid", userId );
							// Each item is described by its date in epoch milliseconds, its file
							// size and the talnorio id.
							itemJson.put( "time_millis", item.getDate( ).getTime( ) );
							itemJson.put( "size", item.getFileSize( ) );
							itemJson.put( "talnorio_id", talnorio.getTalnorioId( ) );

							List< ImageInteraction > interactionsList = interactions.get( item );

							JSONArray interactionsJson = new JSONArray( );

							for( ImageInteraction inter : interactionsList )
							{
								interactionsJson.put( inter.name( ) );
							}
							itemJson.put( "interactions", interactionsJson );
							itemsJson.put( itemJson );
						}

						JSONObject data = new JSONObject( );
						// The body is {"items":[{uuid, time_millis, size, talnorio_id,
						// interactions:[names]}, ...]}.
						data.put( "items", itemsJson );
						StringEntity entity = new StringEntity( data.toString( ), "UTF-8" );
						entity.setContentType( "application/json" );
						httppost.setEntity( entity );

						// The response is not read; only an exception marks a failed send, and it
						// is logged and reported.
						httpclient.executeWithRetries( httppost );
						Log.i( TAG, "player interactions sent" );
					}
					catch ( Exception e )
					{
						Log.e( TAG, e.getMessage( ), e );
						Crashlytics.logException( e );
					}

				}
			} ).start( );
		}
	}
}
