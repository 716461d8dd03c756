package com.zenvivel.fly.api;

import java.io.File;
import java.util.ArrayList;

/**
 * Payload shapes shared across calls. Every field starts at zero, an empty string or a new object,
 * so a fresh instance has no null fields. The annotation keys tie a field to the payload, and
 * several differ from the Java name. Renaming a field therefore does not change its key.
 */
public class Models {

	/**
	 * Collects named files for an upload. The name, not the path, is the identity used for
	 * duplicates.
	 */
	public static class FileParams{

		protected String prefix = "";

	    protected ArrayList<FileEntry> files = new ArrayList<FileEntry>();

	    /**
	     * The first path added under a name wins. A later call with the same name in any letter
	     * case is dropped silently, so "Avatar" after "avatar" keeps the first path.
	     */
	    public void addFile(String name, String path){
	    	if(!containsFile(name)){
	    		files.add(new FileEntry(name, path));
	    	}
	    }

	    /**
	     * Linear scan, so each addFile makes one pass over the files already held.
	     */
	    private boolean containsFile(String name){
	    	for(FileEntry entry : files){
	    		if(entry.name.equalsIgnoreCase(name)){
	    			return true;
	    		}
	    	}
	    	return false;
	    }

	    /**
	     * Files are attached in the order they were added, each under prefix + name. With the
	     * default empty prefix the name is used unchanged. Nothing here checks that the path
	     * exists.
	     */
	    protected void attachFiles(org.a.a.a.a.g multipart){
	    	//attach files, if any
	    	for(FileEntry entry : files){
	        	multipart.a(prefix + entry.name, new org.a.a.a.a.a.e(new File(entry.path)));
	    	}
	    }

	}

	/**
	 * Both fields are public and can change after being added. Renaming an entry this way can
	 * produce two entries with the same name, which addFile would have refused.
	 */
	public static class FileEntry{
		public String name;
		public String path;
		public FileEntry(String name, String path){
			this.name = name;
			this.path = path;
		}
	}

	/**
	 * Base user shape nested in feed items and comments. The key "atype" fills type and "v" fills
	 * version.
	 */
	public static class User{

		@com.b.a.a.b_2(a = "accountid")
		public int accountId = 0;

		public void setAccountId(int accountId){
			this.accountId = accountId;
		}

		public int getAccountId(){
			return accountId;
		}

		@com.b.a.a.b_2(a = "nickname")
		public String nickname = "";

		public void setNickname(String nickname){
			this.nickname = nickname;
		}

		public String getNickname(){
			return nickname;
		}

		@com.b.a.a.b_2(a = "level")
		public int level = 0;

		@com.b.a.a.b_2(a = "atype")
		public int type = 0;

		public int getType(){
			return type;
		}

		@com.b.a.a.b_2(a = "v")
		public String version = "";

		public String getVersion(){
			return version;
		}

		@com.b.a.a.b_2(a = "flag")
		public int flag = 0;

		@com.b.a.a.b_2(a = "avatar")
		public String avatar = "";

		public void setAvatar(String avatar){
			this.avatar = avatar;
		}

		public String getAvatar(){
			return avatar;
		}
	}

	public static class IntroUser extends User{

		@com.b.a.a.b_2(a = "introduction")
		public String introduction = "";

	}

	/**
	 * Adds xp and relationship on top of IntroUser's introduction.
	 */
	public static class ExtendedUser extends IntroUser{

		@com.b.a.a.b_2(a = "xp")
		public ExpInfo xpInfo = new ExpInfo();

		@com.b.a.a.b_2(a = "relationship")
		public int relationship = 0;

		public int getRelationship(){
			return relationship;
		}
	}

	public static class ExpInfo{

		@com.b.a.a.b_2(a = "level")
		public int level = 0;

		@com.b.a.a.b_2(a = "exp")
		public int exp = 0;

		@com.b.a.a.b_2(a = "maxexp")
		public int maxExp = 0;

	}

	/**
	 * Holds bio rather than introduction, plus its own relationship. It is unrelated to
	 * ExtendedUser, so code written for one type does not accept the other.
	 */
	public static class UserDetail extends User{

		@com.b.a.a.b_2(a = "bio")
		public String bio = "";

		public String getBio(){
			return bio;
		}

		@com.b.a.a.b_2(a = "relationship")
		public int relationship = 0;

		public void setRelationship(int relationship){
			this.relationship = relationship;
		}

		public int getRelationship(){
			return relationship;
		}
	}

	/**
	 * Extends User directly, so it declares introduction and xp itself instead of inheriting them
	 * from IntroUser or ExtendedUser. It carries two levels from separate keys: User's level and
	 * xpInfo.level.
	 */
	public static class AccountInfo extends User{
		@com.b.a.a.b_2(a = "gender")
		public int gender = 0;

		@com.b.a.a.b_2(a = "xp")
		public ExpInfo xpInfo = new ExpInfo();

		@com.b.a.a.b_2(a = "introduction")
		public String introduction = "";

		@com.b.a.a.b_2(a = "bindplatformlist")
		public ArrayList<String> bindPlatforms = new ArrayList<String>();

		public ArrayList<String> getBindPlatforms(){
			return bindPlatforms;
		}

		@com.b.a.a.b_2(a = "update")
		public UpdateInfo updateInfo = new UpdateInfo();

		@com.b.a.a.b_2(a = "status")
		public int status = 0;

		@com.b.a.a.b_2(a = "prefs")
		public NotificationSettings prefs = new NotificationSettings();

		public NotificationSettings getPrefs(){
			return prefs;
		}

		@com.b.a.a.b_2(a = "stats")
		public UserStats statsInfo = new UserStats();

		@com.b.a.a.b_2(a = "isthird")
		public int isThird = 0;

		/**
		 * The key is "infections", plural, while the type is InfectionInfo.
		 */
		@com.b.a.a.b_2(a = "infections")
		public InfectionInfo infectionInfo = new InfectionInfo();

		public InfectionInfo getInfectionInfo(){
			return infectionInfo;
		}

		@com.b.a.a.b_2(a = "notice")
		public NoticeInfo noticeInfo = new NoticeInfo();

		public NoticeInfo getNoticeInfo(){
			return noticeInfo;
		}

		@com.b.a.a.b_2(a = "itunesurl")
		public String itunesUrl = "";

		/**
		 * "tm" fills timestamp, kept as a long.
		 */
		@com.b.a.a.b_2(a = "tm")
		public long timestamp = 0;

		@com.b.a.a.b_2(a = "screenimageurl")
		public String screenImageUrl = "";

		@com.b.a.a.b_2(a = "loading")
		public LoadingInfo loadingInfo = new LoadingInfo();

		public LoadingInfo getLoadingInfo(){
			return loadingInfo;
		}

		@com.b.a.a.b_2(a = "h5apk")
		public String h5Apk = "";

		public String getH5Apk(){
			return h5Apk;
		}
	}

	public static class LoadingInfo{

		@com.b.a.a.b_2(a = "imgurl")
		public String imgUrl = "";

		@com.b.a.a.b_2(a = "url")
		public String url = "";

		@com.b.a.a.b_2(a = "iswebview")
		public int isWebview = 0;

	}

	public static class NoticeInfo{

		@com.b.a.a.b_2(a = "type")
		public int type = 0;

		public int getType(){
			return type;
		}

		@com.b.a.a.b_2(a = "tm")
		public long timestamp = 0;

		public long getTimestamp(){
			return timestamp;
		}

		@com.b.a.a.b_2(a = "title")
		public String title = "";

		public String getTitle(){
			return title;
		}

		@com.b.a.a.b_2(a = "text")
		public String text = "";

		public String getText(){
			return text;
		}

		@com.b.a.a.b_2(a = "appurl")
		public String appUrl = "";

		@com.b.a.a.b_2(a = "counter")
		public NoticeCounter counter = new NoticeCounter();

		public NoticeCounter getCounter(){
			return counter;
		}
	}

	public static class NoticeCounter{

		@com.b.a.a.b_2(a = "countactivity")
		public int countActivity = 0;

		public int getCountActivity(){
			return countActivity;
		}

		@com.b.a.a.b_2(a = "countspreads")
		public int countSpreads = 0;

		public int getCountSpreads(){
			return countSpreads;
		}

		@com.b.a.a.b_2(a = "countinfection")
		public int countInfection = 0;

		public int getCountInfection(){
			return countInfection;
		}

	}


	/**
	 * index is a long while countInfect is an int.
	 */
	public static class InfectionInfo{

		@com.b.a.a.b_2(a = "index")
		public long index = 0;

		public long getIndex(){
			return index;
		}

		@com.b.a.a.b_2(a = "countinfect")
		public int countInfect = 0;

		public int getCountInfect(){
			return countInfect;
		}

	}

	public static class UpdateInfo{
		@com.b.a.a.b_2(a = "needupdate")
		public int needUpdate = 0;

		public int getNeedUpdate(){
			return needUpdate;
		}

		@com.b.a.a.b_2(a = "updateurl")
		public String updateUrl = "";

		public String getUpdateUrl(){
			return updateUrl;
		}

		@com.b.a.a.b_2(a = "updatedesc")
		public String updateDesc = "";

		public String getUpdateDesc(){
			return updateDesc;
		}

		@com.b.a.a.b_2(a = "version")
		public String version = "";

		public String getVersion(){
			return version;
		}

	}

	/**
	 * The three flags are ints, not booleans. Only allMsgNtf has a getter.
	 */
	public static class NotificationSettings{

		@com.b.a.a.b_2(a = "sys_msg_ntf")
		public int sysMsgNtf = 0;

		@com.b.a.a.b_2(a = "cmt_msg_ntf")
		public int cmtMsgNtf = 0;

		@com.b.a.a.b_2(a = "all_msg_ntf")
		public int allMsgNtf = 0;

		public int getAllMsgNtf(){
			return allMsgNtf;
		}

	}

	public static class UserStats{

		@com.b.a.a.b_2(a = "countposts")
		public int countPosts = 0;

		@com.b.a.a.b_2(a = "countcomments")
		public int countComments = 0;

		@com.b.a.a.b_2(a = "countspreads")
		public int countSpreads = 0;

		@com.b.a.a.b_2(a = "countinfects")
		public int countInfects = 0;

		public int getCountInfects(){
			return countInfects;
		}

		@com.b.a.a.b_2(a = "countnoninfects")
		public int countNonInfects = 0;

		public int getCountNonInfects(){
			return countNonInfects;
		}

		@com.b.a.a.b_2(a = "countnewcomments")
		public int countNewComments = 0;

		@com.b.a.a.b_2(a = "countnewkf")
		public int countNewKf = 0;

		public int getCountNewKf(){
			return countNewKf;
		}

		@com.b.a.a.b_2(a = "counttobespreads")
		public int countToBeSpreads = 0;

		public int getCountToBeSpreads(){
			return countToBeSpreads;
		}

		@com.b.a.a.b_2(a = "counthighestspread")
		public int countHighestSpread = 0;

		public int getCountHighestSpread(){
			return countHighestSpread;
		}

		/**
		 * Unlike the other counters this one is a string, so arithmetic needs a parse first.
		 */
		@com.b.a.a.b_2(a = "counthighestspreadrate")
		public String countHighestSpreadRate = "";

		@com.b.a.a.b_2(a = "countnewfollower")
		public int countNewFollower = 0;

		@com.b.a.a.b_2(a = "countnewfriend")
		public int countNewFriend = 0;

		@com.b.a.a.b_2(a = "countfollower")
		public int countFollower = 0;

		@com.b.a.a.b_2(a = "countfollowing")
		public int countFollowing = 0;

		public int getCountFollowing(){
			return countFollowing;
		}

		@com.b.a.a.b_2(a = "countfriend")
		public int countFriend = 0;

	}

	/**
	 * Base of the feed item shapes. sender, position and ad start as empty objects, so a fresh
	 * item never returns null from their getters.
	 */
	public static class FeedItem{

		@com.b.a.a.b_2(a = "id")
		public long id = 0;

		public void setId(long id){
			this.id = id;
		}

		public long getId(){
			return id;
		}

		@com.b.a.a.b_2(a = "content")
		public String content = "";

		public String getContent(){
			return content;
		}

		@com.b.a.a.b_2(a = "attachment")
		public String attachment = "";

		public String getAttachment(){
			return attachment;
		}

		@com.b.a.a.b_2(a = "sender")
		public User sender = new User();

		public User getSender(){
			return sender;
		}

		@com.b.a.a.b_2(a = "flag")
		public int flag = 0;

		public int getFlag(){
			return flag;
		}

		@com.b.a.a.b_2(a = "position")
		public Location position = new Location();

		public Location getPosition(){
			return position;
		}

		@com.b.a.a.b_2(a = "posttype")
		public int postType = 0;

		public int getPostType(){
			return postType;
		}

		@com.b.a.a.b_2(a = "ad")
		public AdInfo ad = new AdInfo();

		public AdInfo getAd(){
			return ad;
		}

	}

	/**
	 * Coordinates are strings and need parsing before any numeric use. An empty string is also the
	 * default, so it cannot be told apart from a value that was never filled.
	 */
	public static class Location{

		@com.b.a.a.b_2(a = "lat")
		public String lat = "";

		public String getLat(){
			return lat;
		}

		@com.b.a.a.b_2(a = "lon")
		public String lon = "";

		public String getLon(){
			return lon;
		}

		@com.b.a.a.b_2(a = "city")
		public String city = "";

		public String getCity(){
			return city;
		}

		@com.b.a.a.b_2(a = "country")
		public String country = "";

		public String getCountry(){
			return country;
		}

	}

	public static class AdInfo{

		@com.b.a.a.b_2(a = "title")
		public String title = "";

		@com.b.a.a.b_2(a = "desc")
		public String desc = "";

		@com.b.a.a.b_2(a = "img")
		public String img = "";

		@com.b.a.a.b_2(a = "link")
		public String link = "";

		public String getLink(){
			return link;
		}

		@com.b.a.a.b_2(a = "iswebview")
		public int isWebview = 0;

		public int getIsWebview(){
			return isWebview;
		}

		@com.b.a.a.b_2(a = "platform")
		public int platform = 0;

	}

	/**
	 * Its stat is a plain PostStats, while SpreadFeedItem uses NewPostStats. Code that reads the
	 * countNew* counters must work on the spread variant.
	 */
	public static class ActivityFeedItem extends FeedItem{

		@com.b.a.a.b_2(a = "video")
		public String video = "";

		public String getVideo(){
			return video;
		}

		@com.b.a.a.b_2(a = "spreadid")
		public String spreadId = "";

		public String getSpreadId(){
			return spreadId;
		}

		@com.b.a.a.b_2(a = "stat")
		public PostStats stat = new PostStats();

		public PostStats getStat(){
			return stat;
		}

		@com.b.a.a.b_2(a = "activity")
		public ActivityBrief activity = new ActivityBrief();

		public ActivityBrief getActivity(){
			return activity;
		}

	}

	public static class ActivityBrief{

		@com.b.a.a.b_2(a = "id")
		public int id = 0;

		public int getId(){
			return id;
		}

		@com.b.a.a.b_2(a = "tag")
		public String tag = "";

		public String getTag(){
			return tag;
		}

		@com.b.a.a.b_2(a = "ruletype")
		public int ruleType = 0;

	}

	/**
	 * Declares its own video field, as ActivityFeedItem does. FeedItem has none, so a FeedItem
	 * reference reaches neither.
	 */
	public static class SpreadFeedItem extends FeedItem{

		@com.b.a.a.b_2(a = "video")
		public String video = "";

		@com.b.a.a.b_2(a = "stat")
		public NewPostStats stat = new NewPostStats();

		@com.b.a.a.b_2(a = "expiredtime")
		public int expiredTime = 0;

		@com.b.a.a.b_2(a = "daysleft")
		public int daysLeft = 0;

		public NewPostStats getStat(){
			return stat;
		}

		public int getDaysLeft(){
			return daysLeft;
		}

	}

	/**
	 * Adds the countNew* counters on top of every PostStats field. Only countNewComments has a
	 * setter.
	 */
	public static class NewPostStats extends PostStats{

		@com.b.a.a.b_2(a = "countnewcomments")
		public int countNewComments = 0;

		public void setCountNewComments(int countNewComments){
			this.countNewComments = countNewComments;
		}

		public int getCountNewComments(){
			return countNewComments;
		}

		@com.b.a.a.b_2(a = "countnewsaved")
		public int countNewSaved = 0;

		public int getCountNewSaved(){
			return countNewSaved;
		}

		@com.b.a.a.b_2(a = "countnewshared")
		public int countNewShared = 0;

		public int getCountNewShared(){
			return countNewShared;
		}

	}

	public static class PostStats{


		@com.b.a.a.b_2(a = "countinfects")
		public int countInfects = 0;

		public int getCountInfects(){
			return countInfects;
		}

		@com.b.a.a.b_2(a = "countnoninfects")
		public int countNonInfects = 0;

		public int getCountNonInfects(){
			return countNonInfects;
		}

		@com.b.a.a.b_2(a = "countcomments")
		public int countComments = 0;

		public int getCountComments(){
			return countComments;
		}

		@com.b.a.a.b_2(a = "countrestspreads")
		public int countRestSpreads = 0;

		@com.b.a.a.b_2(a = "countviews")
		public int countViews = 0;

		public int getCountViews(){
			return countViews;
		}

		@com.b.a.a.b_2(a = "iscommented")
		public int isCommented = 0;

		/**
		 * airLevel arrives as a string, not a number.
		 */
		@com.b.a.a.b_2(a = "airlevel")
		public String airLevel = "";

		public String getAirLevel(){
			return airLevel;
		}

		@com.b.a.a.b_2(a = "countsaved")
		public int countSaved = 0;

		public int getCountSaved(){
			return countSaved;
		}

		@com.b.a.a.b_2(a = "countshared")
		public int countShared = 0;

		public int getCountShared(){
			return countShared;
		}
	}

	public static class FriendUser extends User{

		@com.b.a.a.b_2(a = "isfriend")
		public int isFriend = 0;

		@com.b.a.a.b_2(a = "countunread")
		public int countUnread = 0;

		public void setCountUnread(int countUnread){
			this.countUnread = countUnread;
		}

		public int getCountUnread(){
			return countUnread;
		}
	}

	/**
	 * Its paging fields page, count, seq and lastpage match CommentListResponse.CommentListData.
	 */
	public static class FriendListData{

		@com.b.a.a.b_2(a = "page")
		public int page = 0;


		@com.b.a.a.b_2(a = "count")
		public int count = 0;


		@com.b.a.a.b_2(a = "seq")
		public long seq = 0;

		public long getSeq(){
			return seq;
		}

		@com.b.a.a.b_2(a = "lastpage")
		public int lastPage = 0;

		public int getLastPage(){
			return lastPage;
		}

		@com.b.a.a.b_2(a = "friends")
		public ArrayList<FriendUser> friends = new ArrayList<FriendUser>();

		public ArrayList<FriendUser> getFriends(){
			return friends;
		}

	}

	/**
	 * Dates, rule and prize texts are plain strings. Media for the description, prize and prize
	 * result each come as separate image, video and video-image fields.
	 */
	public static class ActivityInfo{

		@com.b.a.a.b_2(a = "id")
		public int id = 0;

		public void setId(int id){
			this.id = id;
		}

		public int getId(){
			return id;
		}

		@com.b.a.a.b_2(a = "tag")
		public String tag = "";

		public void setTag(String tag){
			this.tag = tag;
		}

		public String getTag(){
			return tag;
		}

		@com.b.a.a.b_2(a = "name")
		public String name = "";

		public String getName(){
			return name;
		}

		@com.b.a.a.b_2(a = "desc")
		public String desc = "";

		public String getDesc(){
			return desc;
		}

		@com.b.a.a.b_2(a = "bgimg")
		public String bgImg = "";

		public String getBgImg(){
			return bgImg;
		}

		/**
		 * Dates are kept as the strings received and are not parsed or checked here.
		 */
		@com.b.a.a.b_2(a = "startdate")
		public String startDate = "";

		public String getStartDate(){
			return startDate;
		}

		@com.b.a.a.b_2(a = "enddate")
		public String endDate = "";

		public String getEndDate(){
			return endDate;
		}

		@com.b.a.a.b_2(a = "rule")
		public String rule = "";

		public String getRule(){
			return rule;
		}

		@com.b.a.a.b_2(a = "ruletype")
		public int ruleType = 0;

		public int getRuleType(){
			return ruleType;
		}

		@com.b.a.a.b_2(a = "prize")
		public String prize = "";

		public String getPrize(){
			return prize;
		}

		@com.b.a.a.b_2(a = "prizeresult")
		public String prizeResult = "";

		public String getPrizeResult(){
			return prizeResult;
		}

		@com.b.a.a.b_2(a = "countposts")
		public int countPosts = 0;

		public int getCountPosts(){
			return countPosts;
		}

		@com.b.a.a.b_2(a = "status")
		public int status = 0;

		public void setStatus(int status){
			this.status = status;
		}

		public int getStatus(){
			return status;
		}

		@com.b.a.a.b_2(a = "descimg")
		public String descImg = "";

		public String getDescImg(){
			return descImg;
		}

		@com.b.a.a.b_2(a = "descvideo")
		public String descVideo = "";

		public String getDescVideo(){
			return descVideo;
		}

		@com.b.a.a.b_2(a = "descvideoimg")
		public String descVideoImg = "";

		public String getDescVideoImg(){
			return descVideoImg;
		}

		@com.b.a.a.b_2(a = "prizeimg")
		public String prizeImg = "";

		public String getPrizeImg(){
			return prizeImg;
		}

		@com.b.a.a.b_2(a = "prizevideo")
		public String prizeVideo = "";

		public String getPrizeVideo(){
			return prizeVideo;
		}

		@com.b.a.a.b_2(a = "prizevideoimg")
		public String prizeVideoImg = "";

		public String getPrizeVideoImg(){
			return prizeVideoImg;
		}

		@com.b.a.a.b_2(a = "prizeresultimg")
		public String prizeResultImg = "";

		public String getPrizeResultImg(){
			return prizeResultImg;
		}

		@com.b.a.a.b_2(a = "prizeresultvideo")
		public String prizeResultVideo = "";

		public String getPrizeResultVideo(){
			return prizeResultVideo;
		}

		@com.b.a.a.b_2(a = "prizeresultvideoimg")
		public String prizeResultVideoImg = "";

		public String getPrizeResultVideoImg(){
			return prizeResultVideoImg;
		}

		@com.b.a.a.b_2(a = "isspread")
		public int isSpread = 0;

	}

	/**
	 * A comment as returned in CommentResponse and CommentListResponse. Its text is under
	 * "content", while CommentEntry keeps its text under "comment". at and sender start as empty
	 * users, so neither is null on a fresh instance.
	 */
	public static class Comment{

		@com.b.a.a.b_2(a = "id")
		public long id = 0;

		public long getId(){
			return id;
		}

		@com.b.a.a.b_2(a = "content")
		public String content = "";

		public String getContent(){
			return content;
		}

		@com.b.a.a.b_2(a = "at")
		public User at = new User();

		public User getAt(){
			return at;
		}

		@com.b.a.a.b_2(a = "sender")
		public User sender = new User();

		public User getSender(){
			return sender;
		}

		@com.b.a.a.b_2(a = "createdtime")
		public String createdTime = "";
	}

	/**
	 * Unlike Comment, it has setters and no id.
	 */
	public static class CommentEntry{
		@com.b.a.a.b_2(a = "sender")
		public User sender = new User();

		/**
		 * Accepts null, which replaces the default empty User, so getSender can then return null.
		 */
		public void setSender(User sender){
			this.sender = sender;
		}

		public User getSender(){
			return sender;
		}

		@com.b.a.a.b_2(a = "comment")
		public String comment = "";

		public void setComment(String comment){
			this.comment = comment;
		}

		public String getComment(){
			return comment;
		}

		@com.b.a.a.b_2(a = "createdtime")
		public String createdTime = "";

		public void setCreatedTime(String createdTime){
			this.createdTime = createdTime;
		}

		public String getCreatedTime(){
			return createdTime;
		}
	}
}
