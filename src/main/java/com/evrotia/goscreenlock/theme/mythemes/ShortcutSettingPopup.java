/*
 * Builds a popup that lets the user choose which app or shortcut fills each custom shortcut slot
 * of the current lock theme. The constructor reads skin/lockscreen.xml from the theme's assets and
 * turns every Intent element marked custom into a slot. It then copies the slots into intents and
 * overlays labels saved in that theme's golock.db table. IntentListAdapter shows the slots, and a
 * tap sets selectedPosition and starts a picker. The picker's result reaches onActivityResult,
 * which stores the choice as a table row and updates the list.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ShortcutSettingPopup
{
	/**
	 * Null until the constructor finds at least one custom slot, and null again after dismiss;
	 * show and dismiss both check it.
	 */
	PopupWindow popupWindow = null;
	
	Activity activity = null;
		
	/**
	 * Slots exactly as parsed from the XML; intents holds editable copies, so a reset can rebuild
	 * from these.
	 */
	ArrayList<IntentItem> configuredIntents = null;
	ArrayList<IntentItem> intents = null;
	
	IntentListAdapter adapter = null;

	private String themePackage = null;
    /**
     * This theme's table in golock.db; every read, write and drop goes through this name.
     */
    String tableName = null;
    
    ThemeDetailView detailView = null;
    ThemeContentView contentView = null;
    
    private Button resetButton = null;

	private Button saveButton = null;
	
	private ListView intentList = null;
	
	/**
	 * Index into intents of the slot being edited; IntentItemClickListener sets it before a picker
	 * starts, and onActivityResult reads it.
	 */
	int selectedPosition;

	private LinearLayout customLayout = null; 
	
	private boolean hasIntents = false;
	
	LayoutInflater inflater = null;
	
	/**
	 * 0 routes dismissal and saving to contentView and 1 routes them to detailView; the
	 * constructor here sets 0.
	 */
	int dismissTarget = 1;
	
	/**
	 * Set by loadLabelsFromDb: true once a saved label is found, false after a query that yields
	 * no cursor.
	 */
	private boolean hasLabels = false;

	public final boolean isHasLabels()
	{
		return hasLabels;
	}

	public ShortcutSettingPopup(Activity activity, ThemeContentView contentView)
	{
		dismissTarget = 0;
		inflater = LayoutInflater.from(activity);
		configuredIntents = new ArrayList();
		intents = new ArrayList();
		this.contentView = contentView;
    	this.activity = activity;
    	// contentView must already have a current theme, because its package decides both the
    	// asset source and the table name.
    	themePackage = this.contentView.getCurrentTheme().getPackageName();
        // lastIndexOf gives -1 when there is no dot, so "default" yields tbdefault, while
        // com.example.theme.blue yields tbblue.
        tableName = "tb" + themePackage.substring(themePackage.lastIndexOf(".") + 1);
		// Parsing fills configuredIntents and intents; a missing or unreadable XML leaves both
		// empty, and no popup is built.
		parseIntents(loadSkinXml());
		
		// With no custom slots, no views or popup are built, hasIntents stays false and show does
		// nothing.
		if (intents != null 
				&& intents.size() > 0) {
			hasIntents = true;
			
			View setView = inflater.inflate(R.layout.theme_set, null);
			resetButton = (Button) setView.findViewById(R.id.theme_reset);
			saveButton = (Button) setView.findViewById(R.id.theme_save);
			customLayout = (LinearLayout) setView.findViewById(R.id.custom_layout);
			intentList = (ListView) setView.findViewById(R.id.intent_list);

			resetButton.setOnClickListener(new ResetClickListener(this));

			saveButton.setOnClickListener(new SaveClickListener(this));

			adapter = new IntentListAdapter(this);
			intentList.setAdapter(adapter);
			
			if (intents != null && intents.size() != 0)
			{
				customLayout.setVisibility(View.VISIBLE);
			} else {
				customLayout.setVisibility(View.GONE);
			}
			
			popupWindow = new PopupWindow(setView, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// A background drawable lets the focusable popup close on an outside touch or a back
			// press.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			
			if(dismissTarget == 0){
				popupWindow.setOnDismissListener(contentView);
			}else if(dismissTarget == 1){
				popupWindow.setOnDismissListener(detailView);
			}
		
		}
	}

    /**
     * Returns the root element of skin/lockscreen.xml, read from this app's assets for the default
     * theme or from the theme package's assets otherwise. Any failure, such as a missing package
     * or file, returns null.
     */
    private Element loadSkinXml() {
        Element root = null;
        InputStream is = null;
        try {
			AssetManager am = null;
			if (themePackage.equals("default")) {
				am = activity.getAssets();
			} else {
				Context themeContext = activity.createPackageContext(themePackage, Context.CONTEXT_IGNORE_SECURITY);
				am = themeContext.getAssets();
			}
            is = am.open("skin/lockscreen.xml");
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(is);
            root = document.getDocumentElement();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DeviceUtil.closeQuietly(is);
        }
        return root;
    }
    
    /**
     * Walks the element tree depth first in document order. Each Intent element whose custom
     * attribute is true becomes a slot with the next id, so three custom elements get ids 1, 2 and
     * 3. Width and height must parse as integers; otherwise NumberFormatException escapes the
     * constructor.
     */
    private void parseIntents(Element root){
		if(root != null){
			if(root.getTagName().equals("Intent")){
				String action = root.getAttribute("action");
				String isCustom = root.getAttribute("custom");
	        	String drawableName = root.getAttribute("src");
	        	String intentWidth = root.getAttribute("width");
	        	String intentHeight = root.getAttribute("height");
	        	if(isCustom.equals("true")){
		        	int width = Integer.valueOf(intentWidth);
		        	int height = Integer.valueOf(intentHeight);
		        	// The sizes are converted with DeviceUtil.dipToPixel before they are stored on
		        	// the slot.
		        	width = DeviceUtil.dipToPixel(width);
		        	height = DeviceUtil.dipToPixel(height);
		        	if(configuredIntents==null){
		        		configuredIntents = new ArrayList();
		        	}
		        	int id = configuredIntents.size()+1;
		        	IntentItem intentItem = new IntentItem(id, action, isCustom, drawableName, width, height);
		        	configuredIntents.add(intentItem);
	        	}
	        	// Runs after every Intent element, custom or not, so intents is rebuilt to mirror
	        	// all slots found so far.
	        	loadLabelsFromDb();
	        }
	        
	        NodeList nodeList = root.getChildNodes();
	        
	        for(int i = 0; i < nodeList.getLength(); i++){
	        	
	        	Node node = nodeList.item(i);
	        	
	        	if(node.getNodeType() == Node.ELEMENT_NODE){	        	
	        		Element element = (Element)node;
	        		parseIntents(element);
	        
	        	}
	        	
	        }
		}
	}
    
    /**
     * Replaces intents with copies of configuredIntents, then looks up each slot's row by id in
     * the theme table and puts the saved label on the copy.
     */
    private void loadLabelsFromDb(){
		if(intents==null){
			intents = new ArrayList();
		}
		intents.clear();
		for(int i = 0; i < configuredIntents.size(); i++){
			IntentItem intentItem = new IntentItem((IntentItem)configuredIntents.get(i));
			intents.add(intentItem);
		}
		
		GoLockDatabaseHelper dbHelper = new GoLockDatabaseHelper(activity);

		String[] columns = new String[1];
		columns[0] = "label";
		String label = null;
		
		SQLiteDatabase db = null;
		try 
		{
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If the database will not open, the copies keep their XML labels and hasLabels is
		// unchanged.
		if(db!=null){
			for(int i = 0; i < intents.size(); i++){
				Cursor c = null;
				try {
					// Before the first save the table may not exist; the query then throws, c
					// stays null and hasLabels becomes false.
					c = db.query(tableName, columns, "id = " + ((IntentItem)intents.get(i)).id, null, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(c != null){
					if(c.moveToFirst()){
						label = c.getString(0);
						((IntentItem)intents.get(i)).label = label;
						hasLabels = true;
					}
					c.close();
				}else{
					hasLabels = false;
				}
			}
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Shows the popup at the bottom centre of parent's window; does nothing when no popup was
	 * built or after dismiss.
	 */
	public final void show(View parent)
	{
		if(popupWindow != null){
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Handles picker results for the slot at selectedPosition and ignores any result other than
	 * RESULT_OK.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==1001){

				ResolveInfo resolveInfo = (ResolveInfo)data.getParcelableExtra("intent_resolveInfo");
				String appLabel = resolveInfo.loadLabel(activity.getPackageManager()).toString();

				PackageManager pm = activity.getPackageManager();
				final String label = resolveInfo.loadLabel(pm).toString();
				final String className = resolveInfo.activityInfo.name;
				final String themePackageName = resolveInfo.activityInfo.applicationInfo.packageName;
				
				int width = intents.get(selectedPosition).width;
				int height = intents.get(selectedPosition).height;
				Drawable thumbnailObj = resolveInfo.loadIcon(pm);
				// The icon is drawn at the slot's pixel size and stored as PNG; it is drawn rather than
				// cast, since an app icon need not be a BitmapDrawable (e.g. an adaptive icon).
				Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				thumbnailObj.setBounds(0, 0, width, height);
				thumbnailObj.draw(new Canvas(icon));
				
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect.
				icon.compress(Bitmap.CompressFormat.PNG, 100, os);
				
				SQLiteDatabase db = null;
				GoLockDatabaseHelper dbHelper = new GoLockDatabaseHelper(activity);
				
				try {
					db = dbHelper.getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(db!=null){
					// The table is created on demand, since none exists before the first save and
					// a reset drops it.
					GoLockDatabaseHelper.createTable(db, tableName);
					ContentValues contentValues = new ContentValues();
					contentValues.put("id", intents.get(selectedPosition).id);
					contentValues.put("action", intents.get(selectedPosition).action);
					contentValues.put("label", label);
					contentValues.put("className", className);
					contentValues.put("packageName", themePackageName);
					contentValues.put("iconName", intents.get(selectedPosition).iconName);
					contentValues.put("icon", os.toByteArray());
					
					// Deleting by id first keeps at most one row per slot, and the explicit id is
					// used in place of an AUTOINCREMENT value.
					db.delete(tableName, "id = " + intents.get(selectedPosition).id, null);
					db.insert(tableName, null, contentValues);
					db.close();
					dbHelper.close();
				}

				// The in-memory label is updated even when the database write was skipped, so the
				// list shows the choice at once.
				intents.get(selectedPosition).label = appLabel;
				
				adapter.notifyDataSetChanged();
				
			}else if(requestCode == 1003){
				Intent shortcutIntent = (Intent)data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		    	String shortcutIntentLabel = (String)data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		        Object obj = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		        
		        String className = shortcutIntent.toUri(0);
		        
		        BitmapDrawable icon = null;
		        // Only an icon resource reference is used, resolved by getIdentifier. If it is not
		        // found or is not a BitmapDrawable, the exception is printed and the row gets no
		        // icon.
		        if (obj != null && obj instanceof Intent.ShortcutIconResource) {
		            Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource)(obj);
		            try {
		                PackageManager pm = activity.getPackageManager();
		                Resources resources = pm.getResourcesForApplication(iconResource.packageName);
		                icon = (BitmapDrawable) resources.getDrawable(resources.getIdentifier(iconResource.resourceName, null, null));
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }

		        
				int width = intents.get(selectedPosition).width;
				int height = intents.get(selectedPosition).height;
				
				ByteArrayOutputStream os = null;
				
				if(icon != null){
					Bitmap iconBitmap = Bitmap.createScaledBitmap(
							((BitmapDrawable) icon).getBitmap(), 
							width,
							height, 
							false);
					
					os = new ByteArrayOutputStream();
					iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				}
				
		        SQLiteDatabase db = null;
				GoLockDatabaseHelper dbHelper = new GoLockDatabaseHelper(activity);
				
				try {
					db = dbHelper.getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(db!=null){
					GoLockDatabaseHelper.createTable(db, tableName);
					ContentValues contentValues = new ContentValues();
					contentValues.put("id", intents.get(selectedPosition).id);
					contentValues.put("action", intents.get(selectedPosition).action);
					contentValues.put("label", shortcutIntentLabel);
					contentValues.put("className", className);
					contentValues.put("iconName", intents.get(selectedPosition).iconName);
					if(os!=null){
						contentValues.put("icon", os.toByteArray());
					}
					
					db.delete(tableName, "id = " + intents.get(selectedPosition).id, null);
					db.insert(tableName, null, contentValues);
					db.close();
					dbHelper.close();
				}

				intents.get(selectedPosition).label = shortcutIntentLabel;
				
				adapter.notifyDataSetChanged();
			}else if(requestCode == 1002){
				activity.startActivityForResult(data, 1003);
			}
		}
	}

	public final boolean isHasIntents() {
		return hasIntents;
	}

	/**
	 * Clearing the field turns later show and dismiss calls into no-ops.
	 */
	public final void dismiss() {
		if(popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
