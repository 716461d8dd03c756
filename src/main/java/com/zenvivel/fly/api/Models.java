/*
 * Defines the data shapes that API replies are decoded into, plus a small helper for attaching
 * local files to multipart uploads. Gson maps each public field by its SerializedName key, and the
 * nested types compose: a FeedItem carries a sender User, a Location and an AdInfo, while
 * AccountInfo gathers experience, update, notice, preference, stats and loading blocks. Every
 * SerializedName field starts with a non-null default, so a key missing from the JSON leaves an
 * empty string, a zero or an empty object rather than null. FileParams collects name-to-path
 * entries and later writes them out as file parts.
 */
package com.zenvivel.fly.api;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;

public class Models {

	/**
	 * Accumulates files for one multipart request. attachFiles has to run after the last addFile,
	 * because it only walks the list as it stands at that moment.
	 */
	public static class FileParams{

		/**
		 * Prepended to each file's name to form the part name. With the empty default, a file
		 * added as "photo" goes out as part "photo"; a subclass that sets "img_" would send
		 * "img_photo".
		 */
		protected String prefix = "";

	    protected ArrayList<FileEntry> files = new ArrayList<FileEntry>();

	    /**
	     * Adds the entry only when no earlier entry has the same name ignoring case, so the first
	     * path wins. For example, addFile("Photo", "/a.jpg") followed by addFile("photo",
	     * "/b.jpg") keeps only /a.jpg, under the name "Photo".
	     */
	    public void addFile(String name, String path){
	    	if(!containsFile(name)){
	    		files.add(new FileEntry(name, path));
	    	}
	    }

	    /**
	     * Uses a linear scan with equalsIgnoreCase, which returns false for a null argument, so a
	     * null name is never reported as present.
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
	     * Adds one FileBody part per entry, in insertion order. The path is only wrapped in a File
	     * here, so this method does not check that the file exists.
	     */
	    protected void attachFiles(org.apache.http.entity.mime.MultipartEntity multipart){
	    	//attach files, if any
	    	for(FileEntry entry : files){
	        	multipart.addPart(prefix + entry.name, new org.apache.http.entity.mime.content.FileBody(new File(entry.path)));
	    	}
	    }

	}

	/**
	 * Holds a name and a path. The name becomes the part name once the prefix is added, and
	 * attachFiles reads the path as a local file path.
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
	 * Base user shape, extended directly by IntroUser, UserDetail, AccountInfo and FriendUser, and
	 * through IntroUser by ExtendedUser. A subclass must not reuse a SerializedName declared here,
	 * such as "level" or "flag", because Gson rejects a class whose hierarchy names the same JSON
	 * key twice.
	 */
	public static class User{

		@SerializedName("accountid")
		public int accountId = 0;

		public void setAccountId(int accountId){
			this.accountId = accountId;
		}

		public int getAccountId(){
			return accountId;
		}

		@SerializedName("nickname")
		public String nickname = "";

		public void setNickname(String nickname){
			this.nickname = nickname;
		}

		public String getNickname(){
			return nickname;
		}

		@SerializedName("level")
		public int level = 0;

		@SerializedName("atype")
		public int type = 0;

		public int getType(){
			return type;
		}

		/**
		 * Read from the key "v" and kept as a string, so no numeric comparison happens on it.
		 */
		@SerializedName("v")
		public String version = "";

		public String getVersion(){
			return version;
		}

		@SerializedName("flag")
		public int flag = 0;

		@SerializedName("avatar")
		public String avatar = "";

		public void setAvatar(String avatar){
			this.avatar = avatar;
		}

		public String getAvatar(){
			return avatar;
		}
	}

	public static class IntroUser extends User{

		@SerializedName("introduction")
		public String introduction = "";

	}

	/**
	 * Sits at the end of the chain User, IntroUser, ExtendedUser. Its "xp" block is an ExpInfo
	 * whose own "level" key is separate from the User "level" field, since the two sit at
	 * different JSON depths.
	 */
	public static class ExtendedUser extends IntroUser{

		@SerializedName("xp")
		public ExpInfo xpInfo = new ExpInfo();

		@SerializedName("relationship")
		public int relationship = 0;

		public int getRelationship(){
			return relationship;
		}
	}

	/**
	 * Experience block nested under "xp" in both ExtendedUser and AccountInfo. The three values
	 * are copied as sent, and nothing here relates exp to maxExp.
	 */
	public static class ExpInfo{

		@SerializedName("level")
		public int level = 0;

		@SerializedName("exp")
		public int exp = 0;

		@SerializedName("maxexp")
		public int maxExp = 0;

	}

	/**
	 * A sibling of ExtendedUser rather than a subclass: it reads "bio" where ExtendedUser reads
	 * "introduction". Unlike ExtendedUser, it has a setter for relationship, so a decoded copy can
	 * be changed afterwards.
	 */
	public static class UserDetail extends User{

		@SerializedName("bio")
		public String bio = "";

		public String getBio(){
			return bio;
		}

		@SerializedName("relationship")
		public int relationship = 0;

		public void setRelationship(int relationship){
			this.relationship = relationship;
		}

		public int getRelationship(){
			return relationship;
		}
	}

	/**
	 * The largest user shape. It declares its own "introduction" and "xp" keys instead of
	 * extending IntroUser, and it nests six sub-objects. Each sub-object starts empty, so chained
	 * getters such as getNoticeInfo().getCounter() do not hit null when the block is absent.
	 */
	public static class AccountInfo extends User{
		@SerializedName("gender")
		public int gender = 0;

		@SerializedName("xp")
		public ExpInfo xpInfo = new ExpInfo();

		@SerializedName("introduction")
		public String introduction = "";

		/**
		 * Decoded as a list of strings. An absent key leaves the empty list, so callers can
		 * iterate without a null check.
		 */
		@SerializedName("bindplatformlist")
		public ArrayList<String> bindPlatforms = new ArrayList<String>();

		public ArrayList<String> getBindPlatforms(){
			return bindPlatforms;
		}

		@SerializedName("update")
		public UpdateInfo updateInfo = new UpdateInfo();

		@SerializedName("status")
		public int status = 0;

		@SerializedName("prefs")
		public NotificationSettings prefs = new NotificationSettings();

		public NotificationSettings getPrefs(){
			return prefs;
		}

		@SerializedName("stats")
		public UserStats statsInfo = new UserStats();

		@SerializedName("isthird")
		public int isThird = 0;

		@SerializedName("infections")
		public InfectionInfo infectionInfo = new InfectionInfo();

		public InfectionInfo getInfectionInfo(){
			return infectionInfo;
		}

		@SerializedName("notice")
		public NoticeInfo noticeInfo = new NoticeInfo();

		public NoticeInfo getNoticeInfo(){
			return noticeInfo;
		}

		@SerializedName("itunesurl")
		public String itunesUrl = "";

		/**
		 * Kept as a long, so a value past the int range decodes without overflow. This code does
		 * not fix its unit.
		 */
		@SerializedName("tm")
		public long timestamp = 0;

		@SerializedName("screenimageurl")
		public String screenImageUrl = "";

		@SerializedName("loading")
		public LoadingInfo loadingInfo = new LoadingInfo();

		public LoadingInfo getLoadingInfo(){
			return loadingInfo;
		}

		@SerializedName("h5apk")
		public String h5Apk = "";

		public String getH5Apk(){
			return h5Apk;
		}
	}

	/**
	 * Loading block with an image URL, a target URL and an int flag. The same "iswebview" key also
	 * appears in AdInfo.
	 */
	public static class LoadingInfo{

		@SerializedName("imgurl")
		public String imgUrl = "";

		@SerializedName("url")
		public String url = "";

		@SerializedName("iswebview")
		public int isWebview = 0;

	}

	/**
	 * Notice block nested under "notice" in AccountInfo. Its counter starts as an empty
	 * NoticeCounter, so getCounter() returns zeros when the key is absent.
	 */
	public static class NoticeInfo{

		@SerializedName("type")
		public int type = 0;

		public int getType(){
			return type;
		}

		@SerializedName("tm")
		public long timestamp = 0;

		public long getTimestamp(){
			return timestamp;
		}

		@SerializedName("title")
		public String title = "";

		public String getTitle(){
			return title;
		}

		@SerializedName("text")
		public String text = "";

		public String getText(){
			return text;
		}

		@SerializedName("appurl")
		public String appUrl = "";

		@SerializedName("counter")
		public NoticeCounter counter = new NoticeCounter();

		public NoticeCounter getCounter(){
			return counter;
		}
	}

	public static class NoticeCounter{

		@SerializedName("countactivity")
		public int countActivity = 0;

		public int getCountActivity(){
			return countActivity;
		}

		@SerializedName("countspreads")
		public int countSpreads = 0;

		public int getCountSpreads(){
			return countSpreads;
		}

		@SerializedName("countinfection")
		public int countInfection = 0;

		public int getCountInfection(){
			return countInfection;
		}

	}


	/**
	 * index is a long while countInfect is an int, so only index tolerates values beyond the int
	 * range.
	 */
	public static class InfectionInfo{

		@SerializedName("index")
		public long index = 0;

		public long getIndex(){
			return index;
		}

		@SerializedName("countinfect")
		public int countInfect = 0;

		public int getCountInfect(){
			return countInfect;
		}

	}

	/**
	 * needupdate is decoded as an int rather than a boolean. version is a string, so ordering
	 * versions is left to whoever reads it.
	 */
	public static class UpdateInfo{
		@SerializedName("needupdate")
		public int needUpdate = 0;

		public int getNeedUpdate(){
			return needUpdate;
		}

		@SerializedName("updateurl")
		public String updateUrl = "";

		public String getUpdateUrl(){
			return updateUrl;
		}

		@SerializedName("updatedesc")
		public String updateDesc = "";

		public String getUpdateDesc(){
			return updateDesc;
		}

		@SerializedName("version")
		public String version = "";

		public String getVersion(){
			return version;
		}

	}

	/**
	 * Three int settings under "prefs". Only allMsgNtf has a getter; the other two are read
	 * through their public fields.
	 */
	public static class NotificationSettings{

		@SerializedName("sys_msg_ntf")
		public int sysMsgNtf = 0;

		@SerializedName("cmt_msg_ntf")
		public int cmtMsgNtf = 0;

		@SerializedName("all_msg_ntf")
		public int allMsgNtf = 0;

		public int getAllMsgNtf(){
			return allMsgNtf;
		}

	}

	/**
	 * Counter block under "stats". Every value is an int except counthighestspreadrate, which is
	 * kept as the string that was sent.
	 */
	public static class UserStats{

		@SerializedName("countposts")
		public int countPosts = 0;

		@SerializedName("countcomments")
		public int countComments = 0;

		@SerializedName("countspreads")
		public int countSpreads = 0;

		@SerializedName("countinfects")
		public int countInfects = 0;

		public int getCountInfects(){
			return countInfects;
		}

		@SerializedName("countnoninfects")
		public int countNonInfects = 0;

		public int getCountNonInfects(){
			return countNonInfects;
		}

		@SerializedName("countnewcomments")
		public int countNewComments = 0;

		@SerializedName("countnewkf")
		public int countNewKf = 0;

		public int getCountNewKf(){
			return countNewKf;
		}

		@SerializedName("counttobespreads")
		public int countToBeSpreads = 0;

		public int getCountToBeSpreads(){
			return countToBeSpreads;
		}

		@SerializedName("counthighestspread")
		public int countHighestSpread = 0;

		public int getCountHighestSpread(){
			return countHighestSpread;
		}

		@SerializedName("counthighestspreadrate")
		public String countHighestSpreadRate = "";

		@SerializedName("countnewfollower")
		public int countNewFollower = 0;

		@SerializedName("countnewfriend")
		public int countNewFriend = 0;

		@SerializedName("countfollower")
		public int countFollower = 0;

		@SerializedName("countfollowing")
		public int countFollowing = 0;

		public int getCountFollowing(){
			return countFollowing;
		}

		@SerializedName("countfriend")
		public int countFriend = 0;

	}

	/**
	 * Base feed shape, extended by ActivityFeedItem and SpreadFeedItem. The keys those subclasses
	 * add must not reuse id, content, attachment, sender, flag, position, posttype or ad.
	 */
	public static class FeedItem{

		@SerializedName("id")
		public long id = 0;

		public void setId(long id){
			this.id = id;
		}

		public long getId(){
			return id;
		}

		@SerializedName("content")
		public String content = "";

		public String getContent(){
			return content;
		}

		@SerializedName("attachment")
		public String attachment = "";

		public String getAttachment(){
			return attachment;
		}

		@SerializedName("sender")
		public User sender = new User();

		public User getSender(){
			return sender;
		}

		@SerializedName("flag")
		public int flag = 0;

		public int getFlag(){
			return flag;
		}

		@SerializedName("position")
		public Location position = new Location();

		public Location getPosition(){
			return position;
		}

		@SerializedName("posttype")
		public int postType = 0;

		public int getPostType(){
			return postType;
		}

		/**
		 * Starts as an empty AdInfo, so getAd() returns an object with an empty link even for
		 * items that have no "ad" key. Telling whether an item has an ad therefore needs a field
		 * value, not a null test.
		 */
		@SerializedName("ad")
		public AdInfo ad = new AdInfo();

		public AdInfo getAd(){
			return ad;
		}

	}

	/**
	 * Coordinates are strings, not numbers, so they are passed on as received with no parsing or
	 * range check. An absent key leaves them empty.
	 */
	public static class Location{

		@SerializedName("lat")
		public String lat = "";

		public String getLat(){
			return lat;
		}

		@SerializedName("lon")
		public String lon = "";

		public String getLon(){
			return lon;
		}

		@SerializedName("city")
		public String city = "";

		public String getCity(){
			return city;
		}

		@SerializedName("country")
		public String country = "";

		public String getCountry(){
			return country;
		}

	}

	public static class AdInfo{

		@SerializedName("title")
		public String title = "";

		@SerializedName("desc")
		public String desc = "";

		@SerializedName("img")
		public String img = "";

		@SerializedName("link")
		public String link = "";

		public String getLink(){
			return link;
		}

		@SerializedName("iswebview")
		public int isWebview = 0;

		public int getIsWebview(){
			return isWebview;
		}

		@SerializedName("platform")
		public int platform = 0;

	}

	/**
	 * Its "stat" key decodes as PostStats, so any extra counts in that object are dropped.
	 * SpreadFeedItem decodes the same key as NewPostStats and keeps three more counts.
	 */
	public static class ActivityFeedItem extends FeedItem{

		@SerializedName("video")
		public String video = "";

		public String getVideo(){
			return video;
		}

		@SerializedName("spreadid")
		public String spreadId = "";

		public String getSpreadId(){
			return spreadId;
		}

		@SerializedName("stat")
		public PostStats stat = new PostStats();

		public PostStats getStat(){
			return stat;
		}

		@SerializedName("activity")
		public ActivityBrief activity = new ActivityBrief();

		public ActivityBrief getActivity(){
			return activity;
		}

	}

	/**
	 * Short activity reference inside an ActivityFeedItem. ActivityInfo carries the full record
	 * under the same "id", "tag" and "ruletype" keys.
	 */
	public static class ActivityBrief{

		@SerializedName("id")
		public int id = 0;

		public int getId(){
			return id;
		}

		@SerializedName("tag")
		public String tag = "";

		public String getTag(){
			return tag;
		}

		@SerializedName("ruletype")
		public int ruleType = 0;

	}

	/**
	 * expiredTime and daysLeft are both ints taken as sent; this class does not derive one from
	 * the other.
	 */
	public static class SpreadFeedItem extends FeedItem{

		@SerializedName("video")
		public String video = "";

		@SerializedName("stat")
		public NewPostStats stat = new NewPostStats();

		@SerializedName("expiredtime")
		public int expiredTime = 0;

		@SerializedName("daysleft")
		public int daysLeft = 0;

		public NewPostStats getStat(){
			return stat;
		}

		public int getDaysLeft(){
			return daysLeft;
		}

	}

	/**
	 * Adds three new-item counts to PostStats. setCountNewComments lets the comment count be
	 * changed locally after decoding.
	 */
	public static class NewPostStats extends PostStats{

		@SerializedName("countnewcomments")
		public int countNewComments = 0;

		public void setCountNewComments(int countNewComments){
			this.countNewComments = countNewComments;
		}

		public int getCountNewComments(){
			return countNewComments;
		}

		@SerializedName("countnewsaved")
		public int countNewSaved = 0;

		public int getCountNewSaved(){
			return countNewSaved;
		}

		@SerializedName("countnewshared")
		public int countNewShared = 0;

		public int getCountNewShared(){
			return countNewShared;
		}

	}

	/**
	 * Per-post counters. airLevel is the only string among them; the rest are ints.
	 */
	public static class PostStats{


		@SerializedName("countinfects")
		public int countInfects = 0;

		public int getCountInfects(){
			return countInfects;
		}

		@SerializedName("countnoninfects")
		public int countNonInfects = 0;

		public int getCountNonInfects(){
			return countNonInfects;
		}

		@SerializedName("countcomments")
		public int countComments = 0;

		public int getCountComments(){
			return countComments;
		}

		@SerializedName("countrestspreads")
		public int countRestSpreads = 0;

		@SerializedName("countviews")
		public int countViews = 0;

		public int getCountViews(){
			return countViews;
		}

		@SerializedName("iscommented")
		public int isCommented = 0;

		@SerializedName("airlevel")
		public String airLevel = "";

		public String getAirLevel(){
			return airLevel;
		}

		@SerializedName("countsaved")
		public int countSaved = 0;

		public int getCountSaved(){
			return countSaved;
		}

		@SerializedName("countshared")
		public int countShared = 0;

		public int getCountShared(){
			return countShared;
		}
	}

	/**
	 * User plus friendship fields. countUnread has a setter, so the value can be changed locally
	 * after decoding.
	 */
	public static class FriendUser extends User{

		@SerializedName("isfriend")
		public int isFriend = 0;

		@SerializedName("countunread")
		public int countUnread = 0;

		public void setCountUnread(int countUnread){
			this.countUnread = countUnread;
		}

		public int getCountUnread(){
			return countUnread;
		}
	}

	/**
	 * Has the same paging fields as CommentListResponse's CommentListData (page, count, seq,
	 * lastpage), but carries FriendUser entries under "friends".
	 */
	public static class FriendListData{

		@SerializedName("page")
		public int page = 0;


		@SerializedName("count")
		public int count = 0;


		@SerializedName("seq")
		public long seq = 0;

		public long getSeq(){
			return seq;
		}

		@SerializedName("lastpage")
		public int lastPage = 0;

		public int getLastPage(){
			return lastPage;
		}

		@SerializedName("friends")
		public ArrayList<FriendUser> friends = new ArrayList<FriendUser>();

		public ArrayList<FriendUser> getFriends(){
			return friends;
		}

	}

	/**
	 * Full activity record. Dates stay strings with no parsing here, and id, tag and status have
	 * setters so a local instance can be filled in or changed.
	 */
	public static class ActivityInfo{

		@SerializedName("id")
		public int id = 0;

		public void setId(int id){
			this.id = id;
		}

		public int getId(){
			return id;
		}

		@SerializedName("tag")
		public String tag = "";

		public void setTag(String tag){
			this.tag = tag;
		}

		public String getTag(){
			return tag;
		}

		@SerializedName("name")
		public String name = "";

		public String getName(){
			return name;
		}

		@SerializedName("desc")
		public String desc = "";

		public String getDesc(){
			return desc;
		}

		@SerializedName("bgimg")
		public String bgImg = "";

		public String getBgImg(){
			return bgImg;
		}

		@SerializedName("startdate")
		public String startDate = "";

		public String getStartDate(){
			return startDate;
		}

		@SerializedName("enddate")
		public String endDate = "";

		public String getEndDate(){
			return endDate;
		}

		@SerializedName("rule")
		public String rule = "";

		public String getRule(){
			return rule;
		}

		@SerializedName("ruletype")
		public int ruleType = 0;

		public int getRuleType(){
			return ruleType;
		}

		@SerializedName("prize")
		public String prize = "";

		public String getPrize(){
			return prize;
		}

		@SerializedName("prizeresult")
		public String prizeResult = "";

		public String getPrizeResult(){
			return prizeResult;
		}

		@SerializedName("countposts")
		public int countPosts = 0;

		public int getCountPosts(){
			return countPosts;
		}

		@SerializedName("status")
		public int status = 0;

		public void setStatus(int status){
			this.status = status;
		}

		public int getStatus(){
			return status;
		}

		@SerializedName("descimg")
		public String descImg = "";

		public String getDescImg(){
			return descImg;
		}

		@SerializedName("descvideo")
		public String descVideo = "";

		public String getDescVideo(){
			return descVideo;
		}

		@SerializedName("descvideoimg")
		public String descVideoImg = "";

		public String getDescVideoImg(){
			return descVideoImg;
		}

		@SerializedName("prizeimg")
		public String prizeImg = "";

		public String getPrizeImg(){
			return prizeImg;
		}

		@SerializedName("prizevideo")
		public String prizeVideo = "";

		public String getPrizeVideo(){
			return prizeVideo;
		}

		@SerializedName("prizevideoimg")
		public String prizeVideoImg = "";

		public String getPrizeVideoImg(){
			return prizeVideoImg;
		}

		@SerializedName("prizeresultimg")
		public String prizeResultImg = "";

		public String getPrizeResultImg(){
			return prizeResultImg;
		}

		@SerializedName("prizeresultvideo")
		public String prizeResultVideo = "";

		public String getPrizeResultVideo(){
			return prizeResultVideo;
		}

		@SerializedName("prizeresultvideoimg")
		public String prizeResultVideoImg = "";

		public String getPrizeResultVideoImg(){
			return prizeResultVideoImg;
		}

		@SerializedName("isspread")
		public int isSpread = 0;

	}

	/**
	 * One comment as decoded from replies. Both "at" and "sender" start as empty User objects, so
	 * a comment without an "at" key yields a User with accountId 0 rather than null.
	 */
	public static class Comment{

		@SerializedName("id")
		public long id = 0;

		public long getId(){
			return id;
		}

		@SerializedName("content")
		public String content = "";

		public String getContent(){
			return content;
		}

		@SerializedName("at")
		public User at = new User();

		public User getAt(){
			return at;
		}

		@SerializedName("sender")
		public User sender = new User();

		public User getSender(){
			return sender;
		}

		/**
		 * Kept as the string that was sent, not parsed into a date.
		 */
		@SerializedName("createdtime")
		public String createdTime = "";
	}

	/**
	 * Holds a comment's text under the key "comment" rather than "content" as Comment does. It has
	 * setters for every field, so an entry can be built without JSON.
	 */
	public static class CommentEntry{
		@SerializedName("sender")
		public User sender = new User();

		public void setSender(User sender){
			this.sender = sender;
		}

		public User getSender(){
			return sender;
		}

		@SerializedName("comment")
		public String comment = "";

		public void setComment(String comment){
			this.comment = comment;
		}

		public String getComment(){
			return comment;
		}

		@SerializedName("createdtime")
		public String createdTime = "";

		public void setCreatedTime(String createdTime){
			this.createdTime = createdTime;
		}

		public String getCreatedTime(){
			return createdTime;
		}
	}
}
