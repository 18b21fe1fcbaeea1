/*
 * Static helpers for backup tools. analyseAppForFiles scans an offline app in component-id order
 * and returns de-duplicated "kind:name" strings for the images and fonts the app refers to, with
 * "images:", "jpg:" or "fonts:" as the kind. defaultDestFileName builds a time-stamped backup name
 * from the root component's device and app names.
 */
package com.zenvalia.ontrolTeltariaOx.tools;

import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import teltaria.Slot;
import teltaria.Type;
import teltaria.offline.OfflineApp;
import teltaria.offline.OfflineComponent;

public class TeltariaToolsUtil
{

  /**
   * Empty names are skipped. The list is searched linearly, so a repeated name keeps the position
   * of its first entry.
   */
  private static void addImageFileToArray(ArrayList<String> fileDefs, String imageName, boolean useJpg)
  {
    if (imageName.length() > 0) {
      String def = (useJpg) ? "jpg:" : "images:";
      def += imageName;
      if (!fileDefs.contains(def)) fileDefs.add(def);
    }
  }

  /**
   * The series is inclusive of both ends; "pic" with 2 yields pic0, pic1 and pic2.
   */
  private static void addImageFilesToArray(ArrayList<String> fileDefs, String fileName, int maxImgId, boolean useJpg)
  {
    if (fileName.length() > 0) {
      for (int j=0; j<=maxImgId; j++) {
        addImageFileToArray(fileDefs, fileName + j, useJpg);
      }
    }
  }
  
  static ArrayList<String> analyseAppForFiles(OfflineApp app, boolean isOrion)
  {
    ArrayList<String> fileDefs = new ArrayList<>();

    Type oxPageType = app.schema.type("ontrolOx::OxPage");
    Type oxWidgetType = app.schema.type("ontrolOx::Widget");
    Type oxLabelType = app.schema.type("ontrolOx::Label");
    Type oxScheduleLabelType = app.schema.type("ontrolOx::ScheduleLabelSet");

    // Ids run from 0 to maxId inclusive; unused ids return null and are skipped.
    for (int i=0; i<=app.maxId(); i++) {
      OfflineComponent comp = app.lookup(i);
      if (comp == null) continue;

      // OxPages
      if (comp.type.is(oxPageType)) {
        // The maxImageId slot is optional, and a value of 0 or less means a single image. The
        // "jpg:" kind is used only for pages, and only on ORION.
        int maxImgId = 0;
        if (comp.slot("maxImageId") != null) maxImgId = comp.getInt("maxImageId");
        if (maxImgId <= 0) addImageFileToArray(fileDefs, comp.getStr("imageFileName"), isOrion);
        else addImageFilesToArray(fileDefs, comp.getStr("imageFileName"), maxImgId, isOrion);
        // A page is not also checked as a widget, label or schedule set. Those three tests have no
        // such skip, so one component can add entries under several of them.
        continue;
      }

      // Widgets
      if (comp.type.is(oxWidgetType)) {
        for (Slot slot : comp.type.slots) {
          // Matching the suffix without its first letter catches both "imageFileName" and names
          // like "bgImageFileName". Widget images always use the "images:" kind, and a prefixed
          // series is sized by the component's maxIndex.
          if (slot.name.endsWith("mageFileName")) addImageFileToArray(fileDefs, comp.getStr(slot), false);
          else if (slot.name.endsWith("mageFileNamePrefix")) addImageFilesToArray(fileDefs, comp.getStr(slot), comp.getInt("maxIndex"), false);
        }
      }

      // Labels
      if (comp.type.is(oxLabelType)) {
        int fontId = comp.getInt("fontName");
        int fontSize = comp.getInt("fontSize");
        int fontAttr = comp.getInt("fontAttributes");
        // The font file name is derived from the label's three integer font settings.
        String fileName = OntOxFontUtil.makeFontString(fontId, fontSize, fontAttr);
        String def = "fonts:" + fileName;
        if (!fileDefs.contains(def)) fileDefs.add(def);
      }

      // Schedule label sets
      if (comp.type.is(oxScheduleLabelType)) {
        // Schedule label sets need two fixed fonts, whatever their own settings.
        if (!fileDefs.contains("fonts:9pt Tahoma"))  fileDefs.add("fonts:9pt Tahoma");
        if (!fileDefs.contains("fonts:12pt Tahoma")) fileDefs.add("fonts:12pt Tahoma");
      }
    }
    return fileDefs;
  }

  /**
   * Uses component 0 as the app root. The result follows
   * app-<deviceName>-<appName>-yyyyMMdd-HHmmss and has no extension.
   */
  static String defaultDestFileName(OfflineApp app)
  {   // Generate a timestamped name for backup file
    OfflineComponent appComp = app.lookup(0);
    
    String deviceName = appComp.getStr("deviceName");
    String appName = appComp.getStr("appName");
    String date = DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
    String time = DateTimeFormatter.ofPattern("HHmmss").format(LocalTime.now());
    
    return "app-" + deviceName + "-" + appName + "-" + date + "-" + time;
  }
  
}
