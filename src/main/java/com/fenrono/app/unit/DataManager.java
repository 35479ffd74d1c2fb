/*
 * In-memory static cache of content lists shared across screens: newsletters, notices, events,
 * privileges, news by category, blog posts and comments, shop products and cart, highlights and
 * tracks. News is kept in five lists keyed by a category string. getNewsData reads them,
 * saveNewsData writes them, and getNews searches one of them by ID. Highlights and tracks can be
 * looked up or updated in place by ID. clearSingleLanguageData empties the news, notice, event,
 * privilege, highlight and track lists but leaves blog, shop, newsletter and country data alone.
 */
package com.fenrono.app.unit;

import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.BlogComment;
import com.fenrono.app.blogclass.SubComment;
import com.fenrono.app.dbclass.clsActivityHighlight;
import com.fenrono.app.dbclass.clsAndyTrack;
import com.fenrono.app.dbclass.clsEvent;
import com.fenrono.app.dbclass.clsNews;
import com.fenrono.app.dbclass.clsNewsletter;
import com.fenrono.app.dbclass.clsNotice;
import com.fenrono.app.dbclass.clsPrivilege;
import com.fenrono.app.shopclass.CartProduct;
import com.fenrono.app.shopclass.Product;
import com.fenrono.app.shopclass.ShopCurrency;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
	public static int BLOG_VIEW_MODE = 0;
	public static boolean SHOW_ANDY_COMMENT = false;
	public static boolean hasSysEvent = false;
	
	//電子通訊
	public static List<clsNewsletter> mColNewsletters = null;
	
	//公告
	public static List<clsNotice> mColNotices = null;
	
	//活動
	public static ArrayList<clsEvent> mColEvents = null;
	
	//會員禮遇
	public static String[] mPrivilegeHeads = new String[3];
	public static ArrayList<clsPrivilege> mColPrivileges = null;
	
	//新聞
	public static ArrayList<clsNews> mColNews = null;
	public static ArrayList<clsNews> mColNews_movie = null;
	public static ArrayList<clsNews> mColNews_music = null;
	public static ArrayList<clsNews> mColNews_magazine = null;
	public static ArrayList<clsNews> mColNews_other = null;
	
	public static List<Blog> mBlog = null;
	public static List<BlogComment> mBlogComment = null;
	public static List<SubComment> mSubComment = null;
	
    public static String mBlogID = null; //使用推播進入指定的ID
    
	//商城
    public static List<Product> mProduct = null;
    public static List<CartProduct> mCartProduct = null;
    public static ShopCurrency mShopCurrency = null;
	public static boolean refreshShoppingCart = false;
    public static boolean refreshCollection = false;
    
    public static String[] mCountrys = null; //地區
	
	//精選集數
	public static List<clsActivityHighlight> mColActivityHighlights = null;
	
	//足跡(未完成區+已完成區)
	public static List<clsAndyTrack> mColAndyTracks = null;
	
    /**
     * Maps the category names news, news_movie, news_music, news_magazine and news_other to their
     * list. An unknown category or an unloaded list yields a new empty list that is not stored, so
     * adding to it changes nothing cached. A null category throws NullPointerException.
     */
    public static List<clsNews> getNewsData(final String mCategory){
    	List<clsNews> oColNews = null;

    	if(mCategory.equals("news")){
    		oColNews = mColNews;
    	}
    	else if(mCategory.equals("news_movie")){
    		oColNews = mColNews_movie;
    	}
    	else if(mCategory.equals("news_music")){
    		oColNews = mColNews_music;
    	}
    	else if(mCategory.equals("news_magazine")){
    		oColNews = mColNews_magazine;
    	}
    	else if(mCategory.equals("news_other")){
    		oColNews = mColNews_other;
    	}

    	if(oColNews == null){
    		oColNews = new ArrayList<clsNews>();
    	}
    	
    	return oColNews;
    }
    
    /**
     * Stores the list under the same five category names, and any other category is ignored. The
     * list must be an ArrayList or the cast throws ClassCastException; null is accepted and resets
     * that category.
     */
    public static void saveNewsData(final String mCategory, final List<clsNews> oColNews){
    	if(mCategory.equals("news")){
    		mColNews = (ArrayList<clsNews>) oColNews;
    	}
    	else if(mCategory.equals("news_movie")){
    		mColNews_movie = (ArrayList<clsNews>) oColNews;
    	}
    	else if(mCategory.equals("news_music")){
    		mColNews_music = (ArrayList<clsNews>) oColNews;
    	}
    	else if(mCategory.equals("news_magazine")){
    		mColNews_magazine = (ArrayList<clsNews>) oColNews;
    	}
    	else if(mCategory.equals("news_other")){
    		mColNews_other = (ArrayList<clsNews>) oColNews;
    	}
    }
    
    /**
     * Linear search by ID over one category's list, returning the first match or null.
     */
    public static clsNews getNews(final String mCategory, final String id){
		List<clsNews> oColNews = getNewsData(mCategory);
		
		if(oColNews != null){
			clsNews oclsnNews = null;
			
			for(int i=0;i<oColNews.size();i++){
				oclsnNews = oColNews.get(i);
				
				// Every stored news item needs a non-null ID, because equals is called on it.
				if(oclsnNews.getID().equals(id)){
					return oclsnNews;
				}
			}
			
			return null;
		}
		else{
			return null;
		}
    }
    
    /**
     * Copies fields from pHighlight into the first cached item with the same ID through its update
     * method. It does nothing when the list is null or no ID matches, so new items are never added
     * here.
     */
    public static void updateActivityHighlights(clsActivityHighlight pHighlight){
		if(mColActivityHighlights != null){
			clsActivityHighlight oClsActivityHighlight = null;
			
			for(int i=0;i<mColActivityHighlights.size();i++){
				oClsActivityHighlight = mColActivityHighlights.get(i);
				
				if(oClsActivityHighlight.getID().equals(pHighlight.getID())){
					oClsActivityHighlight.update(pHighlight);
					return ;
				}
			}
		}
    }
	
	/**
	 * Returns the first cached highlight whose ID equals id, or null when none matches or nothing
	 * is loaded.
	 */
	public static clsActivityHighlight getActivityHighlight(final String id){
		if(mColActivityHighlights != null){
			clsActivityHighlight oClsActivityHighlight = null;
			
			for(int i=0;i<mColActivityHighlights.size();i++){
				oClsActivityHighlight = mColActivityHighlights.get(i);
				
				if(oClsActivityHighlight.getID().equals(id)){
					return oClsActivityHighlight;
				}
			}
			
			return null;
		}
		else{
			return null;
		}
	}

	/**
	 * Same in-place update as for highlights: the first track with a matching ID absorbs
	 * pHighlight, and unmatched or unloaded input is ignored.
	 */
	public static void updateAndyTracks(clsAndyTrack pHighlight){
		if(mColAndyTracks != null){
			clsAndyTrack oClsAndyTrack = null;
			
			for(int i=0;i<mColAndyTracks.size();i++){
				oClsAndyTrack = mColAndyTracks.get(i);
				
				if(oClsAndyTrack.getID().equals(pHighlight.getID())){
					oClsAndyTrack.update(pHighlight);
					return ;
				}
			}
		}
    }
	
	/**
	 * Returns the first cached track with a matching ID, or null when none matches or the list is
	 * not loaded.
	 */
	public static clsAndyTrack getAndyTrack(final String id){
		if(mColAndyTracks != null){
			clsAndyTrack oClsAndyTrack = null;
			
			for(int i=0;i<mColAndyTracks.size();i++){
				oClsAndyTrack = mColAndyTracks.get(i);
				
				if(oClsAndyTrack.getID().equals(id)){
					return oClsAndyTrack;
				}
			}
			
			return null;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Clears lists in place rather than nulling them, so any code holding the same list object
	 * sees it empty.
	 */
	public static void clearSingleLanguageData(){
    	if(mColNews != null){
    		mColNews.clear();
    	}
    	
    	if(mColNews_movie != null){
    		mColNews_movie.clear();
    	}
    	
    	if(mColNews_music != null){
    		mColNews_music.clear();
    	}
    	
    	if(mColNews_magazine != null){
    		mColNews_magazine.clear();
    	}
    	
    	if(mColNews_other != null){
    		mColNews_other.clear();
    	}
    	
    	if(mColNotices != null){
    		mColNotices.clear();
    	}
    	
    	if(mColEvents != null){
    		mColEvents.clear();
    	}
    	
    	// The privilege headings array is replaced rather than cleared, leaving three null
    	// entries.
    	mPrivilegeHeads = new String[3];
    	
    	if(mColPrivileges != null){
    		mColPrivileges.clear();
    	}
    	
    	if(mColActivityHighlights != null){
    		mColActivityHighlights.clear();
    	}
    	
    	if(mColAndyTracks != null){
    		mColAndyTracks.clear();
    	}
	}
}
