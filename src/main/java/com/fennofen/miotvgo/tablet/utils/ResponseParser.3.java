package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennofen.miotvgo.bean.FreeCatchUp;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.data.database.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.AdInfoVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.LoginInformationVO;
import com.fennofen.miotvgo.tablet.object.PlayerGoalsVO;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.object.PollVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.Subscriber;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw JSON response strings into app objects. Parse failures are caught inside each method,
 * so callers get whatever was built before the failure instead of an exception.
 */
public class ResponseParser {

	/**
	 * Returns an empty list for null or blank input. If a row fails to parse, the rows added
	 * before it are kept and still sorted, so a malformed response yields a partial menu.
	 */
	public static List<SportsMenu> parseSportsMenus(String data) {
		List<SportsMenu> sportsMenus = new ArrayList<SportsMenu>();
		try {
			if (data == null || data.trim().equals("")) {
				return sportsMenus;
			}

			JSONArray convToArray = new JSONArray(data);
			for (int i = 0; i < convToArray.length(); i++) {
				JSONObject c = (JSONObject) convToArray.get(i);
				SportsMenu sportsMenu = new SportsMenu();
				if (c.has("CompetitionCode")) {
					sportsMenu.setName(c.getString("CompetitionCode"));
				}

				if (c.has("CompetitionID")) {
					sportsMenu.setIcon(c.getString("CompetitionID"));
				}

				if (c.has("Image")) {
					sportsMenu.setImage(c.getString("Image"));
				}

				if (c.has("ChannelName")) {
					sportsMenu.setChannelName(c.getString("ChannelName"));
				}

				if (c.has("CompetitionType")) {
					sportsMenu.setUrl(c.getString("CompetitionType"));
				}

				if (c.has("CallLetter")) {
					sportsMenu.setType(c.getString("CallLetter"));
				}

				if (c.has("Type")) {
					sportsMenu.setLabel(c.getString("Type"));
				}

				if (c.has("RedirectTo")) {
					sportsMenu.setColor(c.getString("RedirectTo"));
				}

				if (c.has("TileImage")) {
					sportsMenu.setSubtitle(c.getString("TileImage"));
				}
				if (c.has("DisplaySeq")) {
					sportsMenu.setOrder(c.getString("DisplaySeq"));
				}
				if (c.has("ChannelID")) {
					sportsMenu.setChannelId(c.getString("ChannelID"));
				}
				if (c.has("LeagueType")) {
					sportsMenu.setTag(c.getString("LeagueType"));
				}
				// getString succeeds on a non-string value by turning it into text, so this only
				// checks that the field is present and not empty. getJSONArray then throws if the
				// value is not an array, and that ends parsing of all remaining menus.
				if (c.has("Version") && !TextUtils.isEmpty(c.getString("Version"))) {
					JSONArray versionList = c.getJSONArray("Version");
					List<Subscriber> subscribers = new ArrayList<Subscriber>();
					for (int j = 0; j < versionList.length(); j++) {

						Subscriber subscriber = new Subscriber();
						// Each version entry carries the competition id of its menu, copied from
						// the value already stored by setIcon. That value was read from
						// "CompetitionID" above, so this line must stay after that step.
						subscriber.setEmail(sportsMenu.getIcon());
						JSONObject sMenu = (JSONObject) versionList.get(j);

						if (sMenu.has("VersionCode")) {
							subscriber.setId(sMenu.getString("VersionCode"));
						}
						if (sMenu.has("VersionNumber")) {
							subscriber.setName(sMenu.getString("VersionNumber"));
						}

						if (sMenu.has("URL")) {
							subscriber.setToken(sMenu.getString("URL"));
						}

						subscribers.add(subscriber);
					}
					sportsMenu.setItems(subscribers);
				}

				sportsMenus.add(sportsMenu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sorting uses the natural ordering of SportsMenu. It runs even after a parse failure, so
		// whatever was parsed still comes back in order.
		Collections.sort(sportsMenus);
		return sportsMenus;
	}

	/**
	 * Team details come from the local database, not the response. The context is used only to
	 * open that database.
	 */
	public static List<PlayerGoalsVO> parsePlayerGoals(Context context,
			String data) {
		List<PlayerGoalsVO> playerGoalsVOList = new ArrayList<PlayerGoalsVO>();
		TeamVO homeTeamVO, awayTeamVO;
		PlayerGoalsVO playerGoalsVO;
		try {
			JSONArray convToArray = new JSONObject(data).getJSONArray("ResultDT");
			Logger.debug("parseGetStatsByPlayerData : " + convToArray);
			// These ids are declared outside the loop, so a row without HomeTeamId or AwayTeamId
			// reuses the id from the previous row. A first row without them looks up a null id.
			String homeTeamId = null;
			String awayTeamId = null;
			
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			
			for (int i = 0; i < convToArray.length(); i++) {
				homeTeamVO = new TeamVO();
				awayTeamVO = new TeamVO();
				playerGoalsVO = new PlayerGoalsVO();
				// Scores are reset for each row. A missing score becomes an empty string, not the
				// previous row's value.
				String homeTeamScore = "";
				String awayTeamScore = "";
				
				JSONObject c = (JSONObject) convToArray.get(i);
				
				if (c.has("EventID")) {
					playerGoalsVO.setEventId(c.getString("EventID"));
				}
				if (c.has("EventDate")) {
					playerGoalsVO.setEventDate(c.getString("EventDate"));
				}
				if (c.has("HomeTeamId")) {
					homeTeamId = c.getString("HomeTeamId");
				}
				if (c.has("AwayTeamId")) {
					awayTeamId = c.getString("AwayTeamId");
				}
				if (c.has("HomeTeamScore")) {
					homeTeamScore = c.getString("HomeTeamScore");
				}
				if (c.has("AwayTeamScore")) {
					awayTeamScore = c.getString("AwayTeamScore");
				}
				if (c.has("HasClip")) {
					String hasClip = c.getString("HasClip");
					// Only "Y" in any letter case marks a clip. Any other value leaves the
					// default.
					if( !TextUtils.isEmpty(hasClip) && hasClip.equalsIgnoreCase("Y") ) {
						playerGoalsVO.setHasClip(true);
					}
				}
				
				// The team returned from the database replaces the fresh TeamVO made at the top of
				// the loop. If the lookup gives null, the next call throws, the catch ends the
				// loop, and only earlier rows are returned.
				homeTeamVO = DatabaseHelper.getTeam(db, homeTeamId);
				// The score is stored in the team's position field.
				homeTeamVO.setPosition(homeTeamScore);
				playerGoalsVO.setHomeTeam(homeTeamVO);
				
				awayTeamVO = DatabaseHelper.getTeam(db, awayTeamId);
				awayTeamVO.setPosition(awayTeamScore);
				playerGoalsVO.setAwayTeam(awayTeamVO);
				
				playerGoalsVOList.add(playerGoalsVO);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playerGoalsVOList;
	}

	/**
	 * Fills the given poll in place. With several entries, the last one that has a field wins.
	 * Null or blank data leaves the poll unchanged.
	 */
	public static void parseMatchPoll(String data, PollVO poll) {
		try {
			if (data == null || data.trim().length() == 0) {
				return;
			}

			JSONArray convToArray = new JSONObject(data).getJSONArray("Return");
			Logger.debug("parsegetMatchPollData : " + convToArray);
			for (int i = 0; i < convToArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) convToArray.get(i);
				if (jsonObject.has("StatusCode")) {
					poll.setEndDate(jsonObject.getString("StatusCode"));
				}
				if (jsonObject.has("StatusDesc")) {
					poll.setHint(jsonObject.getString("StatusDesc"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes into the poll passed in. With several entries, the last VoterAnswer wins.
	 */
	public static void parseVoterAnswer(String data, PollVO poll) {
		try {
			if (data == null || data.trim().length() == 0) {
				return;
			}

			JSONArray convToArray = new JSONObject(data).getJSONArray("Return");
			Logger.debug("parseGetVoterAnswer : " + convToArray);
			for (int i = 0; i < convToArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) convToArray.get(i);
				if (jsonObject.has("VoterAnswer")) {
					poll.setDescription(jsonObject.getString("VoterAnswer"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Login Information Service *
	 **/

	public static LoginInformationVO parseLoginInformation(String data) {
		// Null input gives an empty object. Note that this object has no items list set, while
		// every other path sets one.
		if (data == null) {
			return new LoginInformationVO();
		}


		List<com.fennofen.miotvgo.tablet.object.Subscriber> subscriberList = new ArrayList<com.fennofen.miotvgo.tablet.object.Subscriber>();

		LoginInformationVO loginInformationVO = new LoginInformationVO();

		JSONArray convToArray;
		try {
			JSONObject details = new JSONObject(data);

			if (details.has("LoginInfo")) {
				convToArray = details.getJSONArray("LoginInfo");
				JSONObject jsonObject;
				for (int i = 0; i < convToArray.length(); i++) {
					jsonObject = (JSONObject) convToArray.get(i);
					// Only the first entry that has a Result is used.
					if (jsonObject.has("Result")) {
						loginInformationVO.setLegacyValue(jsonObject
								.getString("Result"));
						break;
					}
				}
				
			}

			Channel channelItemVO;

			if (details.has("CompetitionType")) {
				convToArray = details.getJSONArray("CompetitionType");
				JSONObject jsonObject;
				for (int i = 0; i < convToArray.length(); i++) {
					jsonObject = (JSONObject) convToArray.get(i);

					channelItemVO = new Channel();

					// Every channel built from CompetitionType is marked with the Sports genre.
					channelItemVO.setRefChannelsGenre("Sports");

					if (jsonObject.has("ChannelName")) {
						channelItemVO
								.setName(jsonObject.getString("ChannelName"));
					}

					if (jsonObject.has("CallLetter")) {
						channelItemVO.setCallLetter(jsonObject
								.getString("CallLetter"));
					}

					// ChannelIcon takes priority. Image is used only when ChannelIcon is absent.
					if(jsonObject.has("ChannelIcon")){
						channelItemVO.setChannelIcon((jsonObject.getString("ChannelIcon")));
					} else {
						if(jsonObject.has("Image")){
							channelItemVO.setChannelIcon((jsonObject.getString("Image")));
						}
					}

					// This getString throws when CompetitionType is missing, which abandons the
					// rest of the response, including versions, ads and previews. Matching ignores
					// letter case, and each match replaces a global AppConfig slot.
					if (jsonObject.getString("CompetitionType").equalsIgnoreCase("Russia 2018")) {

						AppConfig.lastChannel = channelItemVO;
					} else if (jsonObject.getString("CompetitionType").equalsIgnoreCase("mio Stadium")) {
						AppConfig.currentChannel = channelItemVO;

					} else if (jsonObject.getString("CompetitionType").equalsIgnoreCase("Euro2016")) {

						AppConfig.previousChannel = channelItemVO;
					} else if (jsonObject.getString("CompetitionType").equalsIgnoreCase("Champions League")) {
						AppConfig.nextChannel = channelItemVO;
					}

				}
			}

			com.fennofen.miotvgo.tablet.object.Subscriber subscriber;

			// Version details //

			if (details.has("Version")) {
				convToArray = details.getJSONArray("Version");
				JSONObject jsonObject;
				for (int i = 0; i < convToArray.length(); i++) {
					subscriber = new com.fennofen.miotvgo.tablet.object.Subscriber();
					jsonObject = (JSONObject) convToArray.get(i);

					if (jsonObject.has("VersionCode")) {
						subscriber.setId(jsonObject.getString("VersionCode"));
					}

					if (jsonObject.has("VersionNumber")) {
						subscriber.setName(jsonObject.getString("VersionNumber"));
					}

					if (jsonObject.has("URL")) {
						subscriber.setToken(jsonObject.getString("URL"));
					}

					if (jsonObject.has("CompetitionID")) {
						subscriber.setEmail(jsonObject.getString("CompetitionID"));
					}

					subscriberList.add(subscriber);
				}

			}

			//Advertisement//

			if (details.has("Advertisement")) {
				convToArray = details.getJSONArray("Advertisement");
				JSONObject jsonObject;
				for (int i = 0; i < convToArray.length(); i++) {
					jsonObject = (JSONObject) convToArray.get(i);

					AdInfoVO adVO = new AdInfoVO();
					if (jsonObject.has("LocationCode")) {
						adVO.setAdUrl(jsonObject
								.getString("LocationCode"));
					}

					if (jsonObject.has("ImageUrl")) {
						String adImage = jsonObject.getString("ImageUrl");

						if (!TextUtils.isEmpty(adImage)) {
							if (!adImage.toLowerCase().startsWith("http")) {
								adImage = "http://" + adImage;
							}
						}

						adVO.setAdImage(adImage);
					}

					if (jsonObject.has("OnClick")) {
						String adLink = jsonObject.getString("OnClick");

						if (!TextUtils.isEmpty(adLink)) {
							if (!adLink.toLowerCase().startsWith("http")) {
								adLink = "http://" + adLink;
							}
						}

						adVO.setAdLink(adLink);
					}

					if (jsonObject.has("CounterUrl")) {
						String toatkenUrl = jsonObject.getString("CounterUrl");

						if (!TextUtils.isEmpty(toatkenUrl)) {
							if (!toatkenUrl.toLowerCase().startsWith("http")) {
								toatkenUrl = "http://" + toatkenUrl;
							}
						}

						adVO.setAdTitle(toatkenUrl);

					}

					// getAdUrl holds LocationCode. If that field was never set this may be null
					// and throw, which ends parsing of the sections that follow.
					if (adVO.getAdUrl().equals("WhatsHotPage")) {
						AppConfig.currentAdInfo = adVO;
					}
				}

			}

			// Preview Channels //

			if (details.has("Preview")) {
				convToArray = details.getJSONArray("Preview");
				JSONObject jsonObject;
				ChannelItem2 channel;
				for (int i = 0; i < convToArray.length(); i++) {
					jsonObject = (JSONObject) convToArray.get(i);

					channel = new ChannelItem2();

					if (jsonObject.has("identityType")) {
						channel.setType(jsonObject.getString("identityType"));
					}
					if (jsonObject.has("identityId")) {
						channel.setName(jsonObject.getString("identityId"));;
					}
					if (jsonObject.has("iptvNo")) {
						channel.setLogo(jsonObject.getString("iptvNo"));;
					}
					if (jsonObject.has("callLetter")) {
						channel.setGenre(jsonObject.getString("callLetter"));;
					}
					if (jsonObject.has("channelID")) {
						channel.setChannelId(jsonObject.getString("channelID"));;
					}
					if (jsonObject.has("matchID")) {
						channel.setUrl(jsonObject.getString("matchID"));;
					}

					// Keyed by match id when present, otherwise by call letter
					if (!TextUtils.isEmpty(channel.getUrl())) {
						// Entries with the same key overwrite each other in the shared map.
						// Entries are added only and never cleared here.
						AppConfig.channelInfoMap.put(channel.getUrl(), channel);
					} else {
						AppConfig.channelInfoMap.put(channel.getGenre(),
								channel);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The items list is set even after a parse failure, so callers always get a non-null list
		// in this path.
		loginInformationVO.setItems(subscriberList);

		return loginInformationVO;
	}

	/**
	 * Login Service *
	 **/

	public static boolean parseLoginResponse(String data, boolean isGuest) {
		if (data == null || data.trim().equals("")) {
			return false;
		}
		try {

			String doc = data;
			// Escaped newlines are removed before parsing.
			doc = doc.replaceAll("\\n", "");
			Logger.debug(">>>>>> parseLoginResponse: " + doc);

			// Only the first item is read. A missing item, sVods, SubscribedCallLetters or
			// iptvStatus throws and the method returns false.
			JSONObject dto = new JSONObject(doc).getJSONArray("item")
					.getJSONObject(0);

			UserInformation userInfo = new UserInformation();

			if (dto.has("GUID"))
				userInfo.setUserId(dto.getString("GUID"));

			// Get Entitlements

			JSONArray convToArray = dto.getJSONArray("sVods");
			String[] entitlements = new String[convToArray.length()];
			for (int i = 0; i < convToArray.length(); i++) {
				entitlements[i] = convToArray.getString(i);
			}
			userInfo.setEntitlements(entitlements);

			// Get Roles

			JSONArray subscribedCallLetters = dto.getJSONArray("SubscribedCallLetters");
			Logger.debug("subscribedCallLetters>>>" +subscribedCallLetters);
			String[] roles = new String[subscribedCallLetters.length()];
			for (int i = 0; i < subscribedCallLetters.length(); i++) {
				roles[i] = subscribedCallLetters.getString(i);
			}
			userInfo.setRoles(roles);
			// Get PromoCallLetters
			
			if (dto.has("promoCallLetters")) {
				JSONArray promoCallLetters = dto.getJSONArray("promoCallLetters");
				String[] packages = new String[promoCallLetters.length()];
				for (int i = 0; i < promoCallLetters.length(); i++) {
					packages[i] = promoCallLetters.getString(i);
				}
				userInfo.setPackages(packages);
			}

			// Get OTT Call letters
			if (dto.has("OTTCallLetters")) {
				JSONArray ottCallLetters = dto.getJSONArray("OTTCallLetters");
				String[] channels = new String[ottCallLetters.length()];
				for (int i = 0; i < ottCallLetters.length(); i++) {
					channels[i] = ottCallLetters.getString(i);
				}
				userInfo.setChannels(channels);
			}

			// The iptvStatus value is stored as the token.
			userInfo.setToken(dto.getString("iptvStatus"));

			if (dto.has("HasInHome"))
				userInfo.setInHomeSubscriber(dto.getString("HasInHome").equals("Y") ? true : false);
			if (dto.has("OTTAccess"))
				userInfo.setNormalSubscriber(dto.getString("OTTAccess").equals("Y") ? true : false);

			// User is eligible for extension or not
			if (dto.has("userEligibleforExtension")) {
				userInfo.setVerified(dto.getString("userEligibleforExtension").equals("Y") ? true : false);
			}

			if (dto.has("notifyMessage")) {
				userInfo.setSessionId(dto.getString("notifyMessage"));
			}

			if (dto.has("extPassExpMessage")) {
				userInfo.setEmail(dto.getString("extPassExpMessage"));
			}

			if (dto.has("signupMessage")) {
				userInfo.setPhone(dto.getString("signupMessage"));
			}

			if (dto.has("extensionMessage")) {
				userInfo.setUsername(dto.getString("extensionMessage"));
			}
			
			if (isGuest) {

				// Guest lists are replaced, not appended to, on each guest login. Lists from
				// non-guest logins stay as they are.
				AppConfig.favoriteChannelList = new ArrayList<Channel>();

				if (dto.has("guestPreviewChannels")) {
					JSONArray convToArray2 = dto.getJSONArray("guestPreviewChannels");

					for (int i = 0; i < convToArray2.length(); i++) {

						JSONObject c = convToArray2.getJSONObject(i);
						Channel fav = new Channel();
						fav.setLogoUrl(c.optString("ChannelID"));
						fav.setName(c.optString("Channel Name"));
						fav.setChannelIcon(c.optString("ChannelIcon"));
						AppConfig.favoriteChannelList.add(fav);

					}
				}

				AppConfig.freeCatchUpList = new ArrayList<FreeCatchUp>();

				if (dto.has("guestCatchupTitles")) {
					JSONArray convToArray2 = dto.getJSONArray("guestCatchupTitles");
					for (int i = 0; i < convToArray2.length(); i++) {
						JSONObject c = convToArray2.getJSONObject(i);

						FreeCatchUp freeCatchUp = new FreeCatchUp();
						freeCatchUp.setGroupId(c.optString("GroupId"));
						freeCatchUp.setGroupTitle(c.optString("Group Title"));
						freeCatchUp.setGroupType(c.optString("GroupType"));
						freeCatchUp.setImageUrl(c.optString("ImageURL"));
						freeCatchUp.setCatchupChannel(c
								.optString("CatchupChannel"));
						freeCatchUp
								.setChannelName(c.optString("Channel Name"));

						AppConfig.freeCatchUpList.add(freeCatchUp);

					}
				}

			}

			if (dto.has("MiotvSvodChannels")) {
				convToArray = dto.getJSONArray("MiotvSvodChannels");

				int length = convToArray.length();
				String[] languages = new String[length];

				// An empty array leaves languages unset, so it stays null rather than becoming an
				// empty array.
				if (length > 0) {
					for (int i = 0; i < convToArray.length(); i++) {
						languages[i] = convToArray.getString(i);
					}
					userInfo.setLanguages(languages);
				}

			}

			if (dto.has("fbChannelTopics")) {
				convToArray = dto.getJSONArray("fbChannelTopics");
				int length = convToArray.length();
				String[] topics = new String[length];
				if (length > 0) {
					for (int i = 0; i < convToArray.length(); i++) {
						// Each topic gets the "and" prefix before it is used for the Firebase
						// topic subscription below. For example, "news" becomes "andnews".
						topics[i] = "and" + convToArray.getString(i);
					}

					userInfo.setRegions(topics);
				}

			}

			// Subscribe to the push topics only once
			if (userInfo.getRegions() != null
					&& userInfo.getRegions().length > 0
					&& !AppConfig.isNewsLoaded) {
				// The flag is set before subscribing, so later logins in the same process never
				// subscribe again, even if the topics change.
				AppConfig.isNewsLoaded = true;
				for (int i = 0; i < userInfo.getRegions().length; i++) {
					FirebaseMessaging.getInstance().subscribeToTopic(
							userInfo.getRegions()[i]);
				}

			}

			if(dto.has("packages")) {
				convToArray = dto.getJSONArray("packages");
				if(convToArray.length() > 0) {
					// Only the first package is used. It also becomes the global user agent.
					userInfo.setPackageName(convToArray.getString(0));
					Logger.debug("HTTPResponseParser.parseLoginResponse PACK: " + convToArray.getString(0));
					AppConfig.userAgent = convToArray.getString(0);
				}
			}
			
			// These global flags and the current user are set only when every required field
			// parsed. Any failure above returns false and leaves them unchanged.
			AppConfig.isCastConnected = true;

			AppConfig.currentUser = userInfo;
			
			AppConfig.isSwipeEnabled = true;

			return true;

		} catch (JSONException j) {
			Logger.error(j.toString());
		}
		return false;
	}

	/**
	 * Returns an empty player object when parsing fails. A null string makes the JSONObject
	 * constructor throw a NullPointerException, which this catch does not handle.
	 */
	public static PlayerSeaVO parsePlayerProfile(String strPlayer) {
		PlayerSeaVO player = new PlayerSeaVO();
		try {
			JSONObject json = new JSONObject(strPlayer);

			if (json.has("Name"))
				player.setName(json.getString("Name"));

			if (json.has("Discipline"))
				player.setPosition(json.getString("Discipline"));

			if (json.has("PlayerImageUrl"))
				player.setShirtNumber(json.getString("PlayerImageUrl"));

			if (json.has("AboutMe"))
				player.setClub(json.getString("AboutMe"));

			if (json.has("Achievements"))
				player.setNationality(json.getString("Achievements"));

			if (json.has("Awards"))
				player.setBirthplace(json.getString("Awards"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.info("ddddddd" + player.getHeight() + "#1"
				+ player.getNationality() + "#2" + player.getName());
		return player;
	}
}
