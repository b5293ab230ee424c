/*
 * Reads a menu XML resource into a list of `Item` records. `getMainMenu` opens the resource
 * parser, passes it to `parseMenu`, and closes it in a `finally` block. `parseMenu` moves to the
 * first start tag and requires it to be the root tag. It then walks the events: `readItem` builds
 * an `Item` at each item start tag, and the item is appended at the item end tag. A tag that is
 * neither item nor root has its start tags ignored until its own end tag. Any exception is logged,
 * and the items gathered so far are returned.
 */
package com.quaranex.irr.android.logic;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Inflates main menu xml file
 */
public class MenuInflater
{

   /**
    * The first start tag of the document must match this name, compared case-insensitively, or
    * parsing throws. An end tag with this name, in any case, stops the main loop.
    */
   private static final String XML_ROOT = "menu";
   /**
    * Each start tag with this name builds a new `Item`, and each end tag with it appends the most
    * recently built one.
    */
   private static final String XML_ITEM = "item";
   private final Context context;

   /**
    * Create new main menu inflater
    * 
    * @param context
    *           app context
    */
   public MenuInflater( final Context context )
   {
      this.context = context;
   }

   /**
    * Main menu inflate main menu file from xml file
    * 
    * @param resource
    * @return
    */
   public List<Item> getMainMenu( final int resource )
   {
      // Errors are swallowed below, so callers get this list either way: full, partial or empty.
      final List<Item> result = new ArrayList<Item>();
      XmlResourceParser parser = null;

      try
      {
         // An unknown resource id makes `getXml` throw `Resources.NotFoundException`, which the
         // catch below turns into an empty result.
         parser = context.getResources().getXml( resource );
         // The `AttributeSet` is a view over the parser itself, so it always shows the attributes
         // of the tag the parser is on; `readItem` depends on being called while the parser sits
         // on an item start tag.
         final AttributeSet attrs = Xml.asAttributeSet( parser );
         parseMenu( parser, attrs, result );
      }
      catch( final Exception e )
      {
         Log.e( "Main menu inflater", "MainMenu inflating error" );
         e.printStackTrace();
      }
      finally
      {
         // `parser` stays null when `getXml` threw, so there is nothing to close.
         if( parser != null )
         {
            parser.close();
         }
      }

      return result;
   }

   /**
    * Start pulling xml
    * 
    * @param parser
    * @param attrs
    * @param ourResult
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseMenu( final XmlResourceParser parser, final AttributeSet attrs, final List<Item> ourResult )
      throws XmlPullParserException, IOException
   {

      // Holds the item built at the latest item start tag until its end tag appends it.
      Item tmpItem = null;

      // Get to the first event
      int eventType = parser.getEventType();

      // Set while inside a tag that is neither item nor root; its end tag is matched
      // case-sensitively by exact name.
      boolean lookingForEndOfUnknownTag = false;
      String unknownTagName = null;

      // This loop skips to the outer <menu> tag
      do
      {
         // Events before the first start tag, such as `START_DOCUMENT`, are skipped. The first
         // start tag found ends this loop whatever it is.
         if( eventType == XmlPullParser.START_TAG )
         {
            String tmp = parser.getName();
            if( !XML_ROOT.equalsIgnoreCase( tmp ) )
            {
               // A wrong root tag aborts the whole parse; `getMainMenu` catches this and returns
               // an empty list.
               throw new RuntimeException( "Expecting SideMenu, got " + tmp );
            }
            // Steps past the root start tag so the main loop begins with the root's first child
            // event.
            eventType = parser.next();
            break;
         }

         eventType = parser.next();
      }
      while( eventType != XmlPullParser.END_DOCUMENT );

      // Runs until an end tag named like the root. If `END_DOCUMENT` comes first, including a
      // document with no start tag at all, the switch throws.
      boolean reachedEndOfMenu = false;
      while( !reachedEndOfMenu )
      {
         switch( eventType )
         {
         case XmlPullParser.START_TAG:
            if( lookingForEndOfUnknownTag )
            {
               break;
            }
            String tagName = parser.getName();
            if( XML_ITEM.equalsIgnoreCase( tagName ) )
            {
               tmpItem = readItem( attrs );
            }
            else
            {
               lookingForEndOfUnknownTag = true;
               unknownTagName = tagName;
            }
            break;

         case XmlPullParser.END_TAG:
            final String tagName2 = parser.getName();
            // The skip flag is cleared only by an end tag whose name equals the skipped tag's name
            // exactly.
            if( lookingForEndOfUnknownTag && tagName2.equals( unknownTagName ) )
            {
               lookingForEndOfUnknownTag = false;
               unknownTagName = null;
            }
            else if( XML_ITEM.equalsIgnoreCase( tagName2 ) )
            {
               ourResult.add( tmpItem );
            }
            else if( XML_ROOT.equalsIgnoreCase( tagName2 ) )
            {
               reachedEndOfMenu = true;
            }
            break;

         case XmlPullParser.END_DOCUMENT:
            throw new RuntimeException( "Unexpected end of document" );

         default:
            break;
         }
         eventType = parser.next();
      }
   }

   /**
    * Every item in menu
    * 
    * @param attrs
    * @return
    */
   private Item readItem( final AttributeSet attrs )
   {

      // Resolves the current tag's attributes against the `MainMenu` styleable. Indices 0 to 3 are
      // positions in that styleable array: 0 is title, 1 is id, 2 is the class name and 3 is the
      // icon.
      final TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.MainMenu );

      final Item result = new Item();
      // Passing the field's own value as the default leaves id and iconId at 0 when the attribute
      // is absent.
      result.id = a.getResourceId( 1, result.id );
      // Null when the tag has no title attribute.
      result.title = a.getString( 0 );
      result.iconId = a.getResourceId( 3, result.iconId );

      final String tClassName = a.getString( 2 );
      if( !TextUtils.isEmpty( tClassName ) )
      {
         try
         {
            // Loads the class by its fully qualified name. A missing class raises
            // `ClassNotFoundException`, which is rethrown as a `RuntimeException` and ends the
            // parse in `getMainMenu`'s catch.
            final Class<? extends Fragment> tClass = (Class<? extends Fragment>) Class.forName( tClassName );
            result.clazz = tClass;
         }
         catch( final ClassCastException e )
         {
            throw new RuntimeException( e );
         }
         catch( final Exception ex )
         {
            throw new RuntimeException( ex );
         }
      }

      // Returns the `TypedArray` to the framework pool; it must come after all reads from it.
      a.recycle();
      return result;
   }

   /**
    * A plain mutable record. `clazz` stays null when the item has no class attribute.
    */
   public static final class Item
   {

      public int id;
      public CharSequence title;
      public int iconId;
      public Class<? extends Fragment> clazz;

   }

}
