/*
 * Loads lockscreen theme files and images and provides static helpers used while inflating them.
 * Each file is looked up first in the theme context's assets and, failing that, as a raw resource
 * whose name getRawResourceId derives from the file path. The XML helpers read direct children and
 * typed attributes of DOM elements, the setters write values into a DataContext, and the geometry
 * helpers work on Vector2 points. Most load failures are logged and give null.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.goscreenlock.newcore.resource.Vector2;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class LockScreenResourceLoader {
	private static LockScreenResourceLoader instance = null;
	private Context context = null;

	/**
	 * The passed context is reduced to the application context only to reach the ThemeSkinManager.
	 * Every later asset, resource and package lookup goes through the theme context it returns.
	 */
	public LockScreenResourceLoader(Context context) {
		context = context.getApplicationContext();
		this.context=ThemeSkinManager.getInstance(context).getThemeContext();
	}

	/**
	 * Returns the root of skin/manifest.xml only when its tag is exactly "Lockscreen". A missing
	 * or unparsable file, or any other root tag, gives null.
	 */
	public final Element getLockscreenManifest() {
		Element lockscreenElement = loadManifest("skin/manifest.xml");
		if (lockscreenElement == null)
			return null;
		
		String nodeName=lockscreenElement.getNodeName();
		Log.i("LockScreenResourceLoader",nodeName);
		if (!nodeName.equals("Lockscreen"))
			return null;
		return lockscreenElement;
	}

	/**
	 * Visits only direct children, in document order. A null tag matches every element; otherwise
	 * the name must match exactly, including case.
	 */
	public static void forEachChild(Element root, String tag, ElementHandler action) {
		NodeList nodes = root.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE
					&& (tag == null || TextUtils.equals(node.getNodeName(), tag))) {
				action.parseElement((Element) node);
			}
		}
	}

	public static void setDoubleValue(String key, DataContext data,
			Double value) {
		ExpressionEvaluator ee = new ExpressionEvaluator(null, key, data);

		ee.setValue(value);
	}

	public static void setStringValue(String key, DataContext data, String value) {
		setAttributeValue(null, key, data, value);

	}

	public static void setAttributeValue(String ns, String key, DataContext data,
			String value) {
		SettingBinding binding = new SettingBinding(ns, key, data);

		binding.setValue(value);
	}

	/**
	 * 从Element中读取int型参数
	 */
	public static int getIntAttribute(Element e, String name, int defValue) {
		// A missing, empty or non-numeric attribute returns defValue. For example, "12" gives 12,
		// while "12.5" prints a stack trace and gives defValue.
		String s = e.getAttribute(name);

		if (s != null && !TextUtils.isEmpty(s)) {
			try {
				int n = Integer.parseInt(s);
				return n;
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
		}
		return defValue;
	}

	public static float getFloatAttribute(Element e, String name,
			float defValue) {
		// Unlike getIntAttribute, a malformed value is not caught here, so the
		// NumberFormatException from Float.parseFloat reaches the caller.
		String s = e.getAttribute(name);

		if (s != null && !TextUtils.isEmpty(s)) {
			return Float.parseFloat(s);
		}
		return defValue;
	}

	/**
	 * Returns the first direct child whose name matches while ignoring case, so "normalstate" also
	 * matches "NormalState". A null element or no match gives null.
	 */
	public static Element findChildElement(Element e, String name) {
		Element result = null;
		if (e != null) {
			NodeList nl = e.getChildNodes();
			int numNodes = nl.getLength();
			for (int i = 0; i < numNodes; i++) {
				final Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE
						&& node.getNodeName().equalsIgnoreCase(name)) {
					result = (Element) node;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Parses the asset at path first. Only when no document came out does it retry with the raw
	 * resource derived from the path, and it returns null if both attempts fail.
	 */
	private Element loadManifest(String path) {
		Document doc = null;
		Element root = null;
		try {

			AssetManager am = context.getAssets();

			
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(am.open(path));

			root = doc.getDocumentElement();
		}

		catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (doc == null) {
			try {

				Resources res = context.getResources();

				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(res.openRawResource(getRawResourceId(path, context)));

				root = doc.getDocumentElement();
			}

			catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return root;
	}

	/**
	 * Takes the text between the first '/' and the first '.', so "skin/manifest.xml" becomes
	 * "manifest" and is looked up as raw/manifest in the context's package. Without a '/', the
	 * name starts at index 0, and getIdentifier gives 0 when no such resource exists.
	 */
	public static int getRawResourceId(String s, Context context) {
		String resourceName = s.substring(s.indexOf('/') + 1, s.indexOf('.'));

		return context.getResources().getIdentifier(
				context.getPackageName() + ":raw/" + resourceName, null, null);
	}

	/**
	 * The decoder scales by outputDensity over inputDensity, so an image marked 240 and decoded
	 * for 480 comes out twice as wide and tall. Not-found, out-of-memory and other exceptions are
	 * logged and give null.
	 */
	public final SkinImage loadDrawable(String name, int inputDensity, int outputDensity) {
		SkinImage drawable = null;
		if (name != null) {
			try {
				final BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inDensity = inputDensity;
				opt.inTargetDensity = outputDensity;
				
				final InputStream stream = openStream(context, name);
				final Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(stream, null, opt);
				} finally {
					DeviceUtil.closeQuietly(stream);
				}

				drawable = new SkinImage(context.getResources(), bitmap);
			} catch (Resources.NotFoundException ex) {
				Log.d("ScriptInflate", "getDrawable() " + name + " NotFoundException");
			} catch (OutOfMemoryError ex) {
				Log.d("ScriptInflate", "getDrawable() " + name + " OutOfMemoryError");
			} catch (Exception ex) {
				Log.d("ScriptInflate", "getDrawable()" + name + " has Exception");
			} 
		}
		return drawable;
	}

	/**
	 * Decodes at the file's own size, then stretches the result to exactly w by h pixels. A 200 by
	 * 100 image asked for at 100 by 100 is scaled by 0.5 horizontally and 1.0 vertically.
	 */
	public final SkinImage loadScaledDrawable(String name, int w, int h) {
		SkinImage drawable = null;
		if (name != null) {
			try {
				final InputStream stream = openStream(context, name);
				final Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(stream, null, null);
				} finally {
					DeviceUtil.closeQuietly(stream);
				}

				Matrix matrix = new Matrix();
				matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
				Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
						matrix, true);
				drawable = new SkinImage(context.getResources(), b);
			} catch (Resources.NotFoundException ex) {
				Log.d("ScriptInflate", "getDrawable() " + name + " NotFoundException");
			} catch (OutOfMemoryError ex) {
				Log.d("ScriptInflate", "getDrawable() " + name + " OutOfMemoryError");
			} catch (Exception ex) {
				Log.d("ScriptInflate", "getDrawable()" + name + " has Exception");
			}
		}
		return drawable;
	}
	
	/**
	 * Expects name to be a package and a class separated by the first comma, such as
	 * "pkg,pkg.Main". It resolves that activity and loads its icon from that package's resources.
	 */
	public final SkinImage loadActivityIcon(String name) {
		SkinImage icon = null;
		
		int sep = name.indexOf(',');
		int len = name.length();
		String packageName = name.substring(0, sep);
		String className = name.substring(sep + 1, len);
		
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		
		PackageManager pm = context.getPackageManager();
		ResolveInfo info = pm.resolveActivity(intent, 0);
		int resID = info.getIconResource();
		
		try {
			String iconName = info.activityInfo.packageName;
			Resources res = context.getPackageManager().getResourcesForApplication(iconName);
			BitmapDrawable drawable = (BitmapDrawable) res.getDrawable(resID);
			Bitmap b = drawable.getBitmap();
			icon = new SkinImage(context.getResources(), b);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return icon;
	}

	private static InputStream openStream(Context context, String filename) {
		InputStream stream = null;
		try {
			stream = context.getAssets().open(filename);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		if (stream == null) {
			try {
				stream = context.getResources().openRawResource(getRawResourceId(filename, context));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return stream;
	}

	public static double distance(Vector2 v1, Vector2 v2, boolean doSqrt) {
		double distsq = (v1.x - v2.x) * (v1.x - v2.x) + (v1.y - v2.y)
				* (v1.y - v2.y);
		if (doSqrt) {
			return Math.sqrt(distsq);
		}
		return distsq;
	}

	public static Vector2 projectOntoSegment(Vector2 start, Vector2 end,
			Vector2 pt, boolean enforceSegment) {
		Vector2 diffStartEnd = end.subtract(start);
		Vector2 diffStartPt = pt.subtract(start);
		// u is the projection parameter: the dot product divided by the squared segment length.
		// Start (0,0), end (10,0) and pt (4,3) give 40 / 100 = 0.4, hence the point (4,0).
		double u = (diffStartEnd.x * diffStartPt.x + diffStartEnd.y * diffStartPt.y)
				/ distance(start, end, false);
		// Outside the segment the result is null unless enforceSegment is set, in which case the
		// nearer end object itself is returned. For example, pt (15,0) gives u = 1.5 and so
		// returns end.
		if (u < 0 || u > 1) {
			if (!enforceSegment) {
				return null;
			}
			if (u < 0) {
				return start;
			} else {
				return end;
			}
		}
		// the difference vector is reused as the result
		diffStartEnd.x = diffStartEnd.x * u + start.x;
		diffStartEnd.y = diffStartEnd.y * u + start.y;
		return diffStartEnd;
	}

	/**
	 * Drops a trailing ".0" so whole numbers print without decimals: 3.0 becomes "3". Values such
	 * as 2.5, and exponent forms such as 1.0E10, stay as String.valueOf gives them.
	 */
	public static String formatNumber(double n) {
		String s = String.valueOf(n);
		if (s.endsWith(".0"))
			s = s.substring(0, s.length() - 2);

		return s;
	}
	
	
	
}
