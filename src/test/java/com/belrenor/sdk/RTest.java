/*
 * Robolectric tests that check the generated resource constants against the resources loaded at
 * runtime. Most tests walk the static int fields of one nested R class by reflection, resolve each
 * id through the application's Resources, and assert on its type, name, value, unit or inflated
 * shape. Some tests pin exact counts, so adding or removing resources of those kinds means
 * updating those numbers.
 */
package com.belrenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class RTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources resources = context.getResources();

  @Test
  public void everyConstantNamesAResourceOfItsOwnTypeAndName() throws Exception {
    int count = 0;
    // Each nested class's simple name must equal the resource type, so a constant in R.dimen must
    // resolve to type "dimen".
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // The null receiver works only because the fields are static.
        int id = field.getInt(null);
        assertEquals(field.getName(), type.getSimpleName(), resources.getResourceTypeName(id));
        assertEquals(field.getName(), resources.getResourceEntryName(id));
        assertEquals("com.belrenor.sdk", resources.getResourcePackageName(id));
        count++;
      }
    }
    // Total over all nested classes, so any added or removed resource changes it.
    assertEquals(739, count);
  }

  @Test
  public void readsStringsWithoutPlaceholders() throws Exception {
    assertEquals("Install", context.getString(R.string.sdm_btn_install));
    for (Field field : R.string.class.getDeclaredFields()) {
      String text = resources.getString(field.getInt(null));
      // Rejecting "%" keeps out format placeholders, so a string that needs arguments fails here.
      assertFalse(field.getName(), text.isEmpty() || text.contains("%"));
    }
  }

  @Test
  public void coloursNamedByHexHoldThatValue() throws Exception {
    // Group 1 is a trailing hex suffix of 6 or 8 lowercase digits after an underscore; colours
    // without one are skipped.
    Pattern hex = Pattern.compile("_([0-9a-f]{6}|[0-9a-f]{8})$");
    int checked = 0;
    for (Field field : R.color.class.getDeclaredFields()) {
      Matcher name = hex.matcher(field.getName());
      if (name.find()) {
        long value = Long.parseLong(name.group(1), 16);
        // Six digits get an opaque alpha, so suffix "1a2b3c" expects 0xff1a2b3c, while eight
        // digits are read as ARGB. Parsing as long avoids overflow above 0x7fffffff, and the cast
        // keeps the low 32 bits.
        int expected = (int) (name.group(1).length() == 6 ? 0xff000000L | value : value);
        assertEquals(field.getName(), expected, context.getColor(field.getInt(null)));
        checked++;
      }
    }
    assertEquals(11, checked);
  }

  @Test
  public void readsADimension() {
    float density = resources.getDisplayMetrics().density;
    // getDimension returns pixels, so 44dp at density 2 gives 88.
    assertEquals(44 * density, resources.getDimension(R.dimen.sdm_confirm_dialog_btn_height), 0.01f);
  }

  @Test
  public void textSizesAreInSp() throws Exception {
    for (Field field : R.dimen.class.getDeclaredFields()) {
      TypedValue value = new TypedValue();
      // Passing true follows references to the final dimension, whose unit is then checked.
      resources.getValue(field.getInt(null), value, true);
      // A dimen whose name contains one of these parts must be sp; every other dimen must be dp.
      boolean text = field.getName().matches(".*_(text_size|desc_size|title_size).*");
      int unit = text ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
      assertEquals(field.getName(), unit, value.getComplexUnit());
    }
  }

  @Test
  public void loadsEveryDrawableAsABlankPlaceholder() throws Exception {
    for (Field field : R.drawable.class.getDeclaredFields()) {
      // The cast throws if any drawable is not a ColorDrawable.
      ColorDrawable drawable = (ColorDrawable) context.getDrawable(field.getInt(null));
      assertEquals(field.getName(), Color.TRANSPARENT, drawable.getColor());
    }
  }

  @Test
  public void inflatesEveryLayoutIntoAParent() throws Exception {
    LayoutInflater inflater = LayoutInflater.from(context);
    FrameLayout parent = new FrameLayout(context);
    for (Field field : R.layout.class.getDeclaredFields()) {
      // Passing a parent without attaching lets the parent build layout params from the layout
      // root's width and height attributes.
      View view = inflater.inflate(field.getInt(null), parent, false);
      assertEquals(field.getName(), ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
      assertEquals(field.getName(), ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
    }
  }

  @Test
  public void findsAViewByItsId() {
    // The root view is only needed as a ViewGroup here, so no parent is passed.
    ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.sdm_myoffer_confirm_dialog, null);
    TextView title = new TextView(context);
    title.setId(R.id.sdm_confirm_dialog_title);
    root.addView(title);
    assertSame(title, root.findViewById(R.id.sdm_confirm_dialog_title));
    // The layout itself must hold no view with the desc id for this to pass.
    assertNull(root.findViewById(R.id.sdm_confirm_dialog_desc));
  }

  @Test
  public void appliesATextStyleAndItsParent() {
    // Passing the style as defStyleRes with defStyleAttr 0 applies it directly to the view.
    TextView plain = new TextView(context, null, 0, R.style.sdm_myoffer_single_line);
    TextView tight = new TextView(context, null, 0, R.style.sdm_myoffer_single_line_nofontpadding);
    assertEquals(1, plain.getMaxLines());
    assertTrue(plain.getIncludeFontPadding());
    assertEquals(1, tight.getMaxLines());
    assertFalse(tight.getIncludeFontPadding());
  }

  @Test
  public void dialogStylesTakeTheirFrameworkParents() {
    // TypedArray indexes follow this order: 0 floating, 1 translucent, 2 fullscreen. Each default
    // below is the opposite of the expected value, so a missing attribute fails.
    int[] attrs = {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent, android.R.attr.windowFullscreen};
    TypedArray dialog = context.obtainStyledAttributes(R.style.sdm_system_dialog, attrs);
    TypedArray full = context.obtainStyledAttributes(R.style.sdm_style_full_screen_translucent_dialog, attrs);
    assertTrue(dialog.getBoolean(0, false));
    assertFalse(dialog.getBoolean(2, true));
    assertTrue(full.getBoolean(1, false));
    assertTrue(full.getBoolean(2, false));
  }

  @Test
  public void readsTheFilePathsXml() throws Exception {
    XmlResourceParser parser = resources.getXml(R.xml.sdm_file_paths);
    // Skips the document start and whitespace up to the root element.
    while (parser.next() != XmlPullParser.START_TAG) {}
    assertEquals("paths", parser.getName());
    // Advances to the root's first child element.
    while (parser.next() != XmlPullParser.START_TAG) {}
    assertEquals("files-path", parser.getName());
    assertEquals("files", parser.getAttributeValue(null, "name"));
  }
}
