/*
 * Forwards view and event tracking to a single static Tracker shared by the whole process.
 * setTracker must run before any track call, because each method dereferences the tracker directly
 * and throws NullPointerException while it is unset. The overloads without a view type or id pass
 * 1111 and "0" as their defaults.
 */
package mcdonalds.core.lib.helpers;

import mcdonalds.dataprovider.configuration.analytics.Tracker;
import mcdonalds.dataprovider.configuration.analytics.model.TrackerItem;

/**
 * Service wrapper for tracking
 *
 */
public class TrackerService {

   private static Tracker sTracker;


   /**
    * Replaces the tracker for all later calls. Passing null makes every track method throw.
    */
   public static void setTracker(Tracker t){
      sTracker=t;
   }



   public static void trackView(String viewName,int viewType){
      sTracker.sendView(viewName,viewType,"0");
   }
   public static void trackView(String viewName){
      sTracker.sendView(viewName,1111,"0");
   }
   public static void trackView(String viewName,int viewType,String poiId){
      sTracker.sendView(viewName,viewType,poiId);
   }

   public static void trackEvent(TrackerItem trackerItem){
      sTracker.sendEvent(trackerItem);
   }
   /**
    * The only event overload that passes the caller's view type and view id through unchanged.
    */
   public static void trackEvent(String category, String action, String label,long value,int viewType,String viewId){
      sTracker.sendEvent(category, action, label, value, viewType, viewId);
   }
   public static void trackEvent(String category, String action, String label,long value){
      sTracker.sendEvent(category, action, label, value,1111,"0");
   }

}
