package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.fennofen.miotvgo.dr_mode.pojo.DRChannel;
import com.fennofen.miotvgo.dr_mode.pojo.PojoDRmode;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.TeamStats;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// JSON parsing helpers for channel lists, SVOD items, EPG guides and call letters.
public class ResponseParser {

	/**
	 * Builds one Channel per "Channel" entry. Any parse failure outside the per-time try blocks
	 * stops parsing, and the channels already added are still returned, so callers may get a
	 * partial list.
	 */
	public static List<Channel> parseChannelList2(String content) {
		List<Channel> channelList = new ArrayList<Channel>();
		Channel channel = null;
		
		try {
			// A JSON document without a "Channel" key yields an empty list, not null.
			JSONObject obj = new JSONObject(content);
				if(obj.has("Channel")){
					JSONArray channelArray = obj.getJSONArray("Channel");
					for (int i = 0; i < channelArray.length(); i++) {
						channel = new Channel();
						// The cast assumes every array element is an object. A bare string or
						// number throws ClassCastException, which the outer catch absorbs, ending
						// the loop early.
						JSONObject channelJsonObject = (JSONObject) channelArray.get(i);
						if(channelJsonObject.has("ChannelID")){
							// The channel ID is stored through setLogoUrl, and each schedule entry
							// later copies it from there via getLogoUrl.
							channel.setLogoUrl(channelJsonObject.getString("ChannelID"));
						}
						if(channelJsonObject.has("ChannelName")){
							channel.setName(channelJsonObject.getString("ChannelName"));
						}
						if(channelJsonObject.has("Schedule")){
							JSONArray squadArray = channelJsonObject.getJSONArray("Schedule");
							TeamStats stats = null;
							List<TeamStats> listStats = new ArrayList<TeamStats>();
							// Each schedule entry is mapped into a TeamStats, with program name,
							// ID, start and end carried in name, code, logo and score.
							for (int j = 0; j < squadArray.length(); j++) {
								JSONObject squadJsonObject = (JSONObject) squadArray.get(j);
								stats = new TeamStats();
								stats.setName(squadJsonObject.optString("ProgramName"));
								stats.setCode(squadJsonObject.optString("ProgramID"));
								try {
									// optString returns "" for a missing key, so an absent
									// StartTime skips parsing instead of throwing.
									if(!TextUtils.isEmpty(squadJsonObject.optString("StartTime"))){
										// The UTC time is parsed, shifted by addTimeOffset, then
										// reformatted. Each time has its own try, so a bad start
										// time still lets the end time be set.
										stats.setLogo(AppState.millisDateFormat.format(MioTVUtils.addTimeOffset(AppState.utcMillisFormat.parse(squadJsonObject.optString("StartTime")))));
									}
								} catch (Exception e) {
									// a start time that cannot be parsed is left unset
								}
								try {
									if(!TextUtils.isEmpty(squadJsonObject.optString("EndTime"))){
										stats.setScore(AppState.millisDateFormat.format(MioTVUtils.addTimeOffset(AppState.utcMillisFormat.parse(squadJsonObject.optString("EndTime")))));
									}
									
								} catch (Exception e) {
									// an end time that cannot be parsed is left unset
								}									
								// This must run after setLogoUrl above. A channel without
								// "ChannelID" passes on whatever getLogoUrl returns for an unset
								// value.
								stats.setDetail(channel.getLogoUrl());
								listStats.add(stats);
							}
							channel.setCategories(listStats);
						}
						channelList.add(channel);
					}
					
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelList;

	}
	/**
	 * Returns distinct, non-empty getDescription2 values in first-seen order. A null or empty
	 * input gives an empty list. contains() makes this quadratic in the number of items.
	 */
	public static ArrayList<String> collectUniqueValues(List<SVODHotItem> items)  {
		ArrayList<String> uniqueValues = new ArrayList<>();
		if(items!=null && items.size()!=0){
				for (int i=0;i<items.size();i++){
					// Null and empty descriptions both collapse to "", which the check below
					// discards.
					String value = "";
					if(items.get(i).getDescription2()!=null&&!items.get(i).getDescription2().isEmpty()){
						 value=items.get(i).getDescription2();
					}
					if(!uniqueValues.contains(value)&&!value.equals("")){
						uniqueValues.add(value);
					}
				}
		}
		return uniqueValues;
	}

	public static ArrayList<DRChannel> parseDrChannels(Context context, String response){
		ArrayList<DRChannel> drModeChannels = new ArrayList<DRChannel>();
		// Null or empty input returns an empty list without touching AppState.
		if(TextUtils.isEmpty(response)){
			return drModeChannels;
		}


		Gson gson = new Gson();
		// Gson exceptions on malformed JSON are not caught here and reach the caller.
		PojoDRmode model = gson.fromJson(response, PojoDRmode.class);
		// This overwrites the global lastPlayedUrl with the response's "updated" value before the
		// channels are copied.
		AppState.lastPlayedUrl = model.getUpdated();
		drModeChannels.addAll(model.getChannels());

		return drModeChannels;
	}

	/**
	 * Returns null for blank input or when ItemInfo is empty. Otherwise it returns an item that
	 * may be only partly filled if a JSONException occurs midway, because the catch falls through
	 * to return item.
	 */
	public static SVODHotItem parseSvodItem(final String responseText) {
		SVODHotItem item = null;

		if (responseText != null && !responseText.trim().equals("")) {
			item = new SVODHotItem();

			try {
				// The response holds three arrays: GroupInfo, ItemInfo and DetailInfo.
				JSONObject holItemJson = new JSONObject(responseText);

				// All three arrays are required. A missing one throws JSONException and the
				// still-empty item is returned.
				JSONArray groupInfoArray = holItemJson.getJSONArray("GroupInfo");
				JSONArray itemInfoArray = holItemJson.getJSONArray("ItemInfo");
				JSONArray detailInfoArray = holItemJson.getJSONArray("DetailInfo");

				if (itemInfoArray.length() == 0) {
					return null;
				}

				JSONObject jsObject;

				if (groupInfoArray.length() > 0) {
					// Only the first GroupInfo entry is read. Each getString throws if its key is
					// absent, leaving the remaining fields unset.
					jsObject = groupInfoArray.getJSONObject(0);

					item.setSortOrder(jsObject.getString("GroupID"));
					item.setChannel(jsObject.getString("ChannelGenre"));
					item.setStartTime(jsObject.getString("Channel"));

					item.setName(jsObject.getString("GroupType"));
					item.setSeriesKey(jsObject.getString("GroupTitle"));
					item.setImageUrl(jsObject.getString("GroupTitle2"));
					item.setDescription(jsObject.getString("GroupInfo"));

					item.setGenre(jsObject.getString("ImageURL"));
					item.setPlaceholder(jsObject.getString("SeasonEpisodeInfo"));
					item.setThumbnail(jsObject.getString("Download"));
					item.setEndTime(jsObject.getString("ChannelIcon"));
					item.setPoster(jsObject.getString("Stream"));
				}

				if (detailInfoArray.length() > 0) {
					jsObject = detailInfoArray.getJSONObject(0);
					item.setSynopsis(jsObject.getString("Synopsis"));
					item.setDirector(jsObject.getString("Director"));
					item.setCast(jsObject.getString("Cast"));
					item.setReleaseYear(jsObject.optInt("ReleaseYear"));
					item.setLanguage(jsObject.getString("Language"));
					item.setCensorRating(jsObject.getString("CensorRating"));
					// Integer.parseInt throws NumberFormatException, which is not a JSONException,
					// so a non-numeric Duration propagates out of this method.
					item.setDurationMinutes(Integer.parseInt(jsObject.getString("Duration")));
					// This replaces the description set from GroupInfo above.
					item.setDescription(jsObject.getString("Genre1"));
					item.setReleaseDate(jsObject.getString("PlayMode"));
					if(jsObject.has("PlayerType")){
						item.setDuration(jsObject.getString("PlayerType"));
					}
				}

				List<SVODEpisodeVO> episodeList;

				// getName holds GroupType. If GroupInfo was empty, the name was never set, and
				// this call needs getName to be non-null.
				if (item.getName().equalsIgnoreCase("SERIES")) {
					// Takes the series path only when the first item has a non-empty SeasonNo. A
					// negative season returns the item with no type and no episodes.
					if (!itemInfoArray.getJSONObject(0).getString("SeasonNo").equals("")) {
						if (itemInfoArray.getJSONObject(0).getInt("SeasonNo") < 0) {
							return item;
						}
						item.setType("CH");
						if (itemInfoArray.getJSONObject(0).has("RequiredCallLetter")) {
							item.setCategory(itemInfoArray.getJSONObject(0).getString("RequiredCallLetter"));
						}
						episodeList = new ArrayList<SVODEpisodeVO>();

						// Every ItemInfo entry becomes an episode. Series-level values such as
						// key, channel and name are copied into each one from the item.
						for (int i = 0; i < itemInfoArray.length(); i++) {
							JSONObject episodeJsonObj = itemInfoArray.getJSONObject(i);
							SVODEpisodeVO episodeVo = new SVODEpisodeVO();
							episodeVo.setDescription(episodeJsonObj.getString("EpisodeTitle"));
							episodeVo.setEpisodeNumber(episodeJsonObj.getInt("EpisodeNo"));
							episodeVo.setSeriesKey(item.getSeriesKey());
							episodeVo.setDuration(item.getStartTime());
							episodeVo.setEpisodeId(episodeJsonObj.getInt("ItemID"));
							episodeVo.setTitle(episodeJsonObj.getString("LicenseEnd"));
							episodeVo.setPosterUrl(episodeJsonObj.getString("PlayerType"));
							episodeVo.setThumbnailUrl(episodeJsonObj.getString("PlayMode"));
							episodeVo.setVideoUrl(episodeJsonObj.getString("Download"));
							episodeVo.setCoverUrl(episodeJsonObj.getString("Stream"));
							episodeVo.setLanguage((episodeJsonObj.getString("CensorRating")));
							episodeVo.setSynopsis(item.getStartTime());
							episodeVo.setCast(item.getSeriesKey());
							episodeVo.setGenre(item.getName());
							episodeVo.setReleaseDate(item.getChannel());

							episodeList.add(episodeVo);
						}

					} else if (item.getDuration2().equalsIgnoreCase("Native")) {
						if (itemInfoArray.getJSONObject(0).has("RequiredCallLetter")) {
							item.setCategory(itemInfoArray.getJSONObject(0).getString("RequiredCallLetter"));
						}

						episodeList = new ArrayList<SVODEpisodeVO>();

						for (int i = 0; i < itemInfoArray.length(); i++) {
							JSONObject episodeJsonObj = itemInfoArray.getJSONObject(i);
							SVODEpisodeVO episodeVo = new SVODEpisodeVO();
							episodeVo.setDescription(episodeJsonObj.getString("EpisodeTitle"));
							episodeVo.setEpisodeNumber(episodeJsonObj.getInt("EpisodeNo"));
							episodeVo.setSeriesKey(item.getSeriesKey());
							episodeVo.setDuration(item.getStartTime());
							episodeVo.setEpisodeId(episodeJsonObj.getInt("ItemID"));
							episodeVo.setTitle(episodeJsonObj.getString("LicenseEnd"));
							episodeVo.setPosterUrl(episodeJsonObj.getString("PlayerType"));
							episodeVo.setThumbnailUrl(episodeJsonObj.getString("PlayMode"));
							episodeVo.setVideoUrl(episodeJsonObj.getString("Download"));
							episodeVo.setCoverUrl(episodeJsonObj.getString("Stream"));
							episodeVo.setLanguage((episodeJsonObj.getString("CensorRating")));
							episodeVo.setSynopsis(item.getStartTime());
							episodeVo.setCast(item.getSeriesKey());
							episodeVo.setGenre(item.getName());
							episodeVo.setReleaseDate(item.getChannel());

							episodeList.add(episodeVo);
						}

					} else {
						// Any other player kind returns the series item without episodes.
						return item;
					}
					item.setEpisodes(episodeList);
				} else {
					// Anything that is not a series is treated as a movie, built from the first
					// ItemInfo entry only.
					item.setType("MOV");

					jsObject = itemInfoArray.getJSONObject(0);

					if (jsObject.has("RequiredCallLetter")) {
						item.setCategory(jsObject.getString("RequiredCallLetter"));
					}

					episodeList = new ArrayList<SVODEpisodeVO>();
					SVODEpisodeVO episode = new SVODEpisodeVO();
					episode.setDescription(jsObject.getString("EpisodeTitle"));
					episode.setEpisodeNumber(jsObject.getInt("EpisodeNo"));
					episode.setEpisodeId(jsObject.getInt("ItemID"));
					episode.setVideoUrl(jsObject.getString("Download"));
					episode.setCoverUrl(jsObject.getString("Stream"));
					episode.setSynopsis(item.getStartTime());
					episode.setCast(item.getSeriesKey());
					episode.setGenre(item.getName());
					episode.setReleaseDate(item.getChannel());

					episodeList.add(episode);
					item.setEpisodes(episodeList);

					// These overwrite the thumbnail, poster, duration and release date already set
					// from GroupInfo and DetailInfo with values from the first ItemInfo entry.
					item.setThumbnail(jsObject.getString("Download"));
					item.setPoster(jsObject.getString("Stream"));
					item.setDuration(jsObject.getString("PlayerType"));
					item.setReleaseDate(jsObject.getString("PlayMode"));
					item.setItemId(jsObject.getInt("ItemID"));
					item.setRating(jsObject.getString("LicenseEnd"));

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}

		return item;
	}
	
	/**
	 * Reads channels and their programs from getEPGGuideResponse.guideListVO[0].channelListVO.
	 * Missing levels give an empty list, and a JSONException returns the channels parsed so far.
	 */
	public static List<Channel> parseEpgGuide2(final String responseText) {
		List<Channel> listChannels = new ArrayList<Channel>();
		Channel channel;
		
		if (!TextUtils.isEmpty(responseText)) {
			try {
				JSONObject object = new JSONObject(responseText);
				
				if(object.has("getEPGGuideResponse")){
					JSONObject epgGuideResponseObject = object.getJSONObject("getEPGGuideResponse");
					if(epgGuideResponseObject.has("guideListVO")){
						JSONArray guideListArray = epgGuideResponseObject.getJSONArray("guideListVO");
						// Only the first guide entry is used. An empty guideListVO array makes
						// get(0) throw, which yields an empty list.
						JSONObject guideListObject = (JSONObject) guideListArray.get(0);
						if(guideListObject.has("channelListVO")){
							JSONArray channelListArray = guideListObject.getJSONArray("channelListVO");
							JSONObject channelInfoObject;
							Program program ;
							for (int i = 0; i < channelListArray.length(); i++) {
								channelInfoObject = (JSONObject) channelListArray.get(i);
								channel = new Channel();
								if(channelInfoObject.has("id")){
									channel.setId(channelInfoObject.getInt("id"));
								}
								if(channelInfoObject.has("name")){
									channel.setName(channelInfoObject.getString("name"));
								}
								if(channelInfoObject.has("shortName")){
									channel.setShortName(channelInfoObject.getString("shortName"));
								}
								if(channelInfoObject.has("modifiedDate")){
									channel.setModifiedDate(channelInfoObject.getString("modifiedDate"));
								}
								// The key is spelled "chanelNumber" here, so a key spelled
								// "channelNumber" would not be read.
								if(channelInfoObject.has("chanelNumber")){
									channel.setChannelNumber(channelInfoObject.getInt("chanelNumber"));
								}
								if(channelInfoObject.has("isLive")){
									// Channel "isLive" is compared case-insensitively, but the
									// program-level "isLive" and "isSeries" checks below are
									// case-sensitive.
									channel.setLive("Y".equalsIgnoreCase(channelInfoObject.getString("isLive")));
								}
								if(channelInfoObject.has("channelIcon")){
									channel.setChannelIcon(channelInfoObject.getString("channelIcon"));
								}
								if(channelInfoObject.has("programList")){
									List<Program> programList = new ArrayList<Program>();
									JSONArray programListArray = channelInfoObject.getJSONArray("programList");
									JSONObject programObject;
									for (int j = 0; j < programListArray.length(); j++) {
										program = new Program();
										programObject = programListArray.getJSONObject(j);
										if(programObject.has("id")){
											program.setId(programObject.getInt("id"));
										}
										if(programObject.has("language")){
											program.setLanguage(programObject.getString("language"));
										}
										try {
											if(programObject.has("startTime")){
												// The UTC time is reformatted with the offset added.
												// On a parse failure the catch keeps the raw server
												// string instead, so startTime can come in either
												// format.
												program.setStartTime(AppState.isoDateTimeFormat.format(MioTVUtils.addTimeOffset(AppState.utcDateTimeFormat.parse(programObject.getString("startTime")))));
											}
										} catch (Exception e) {
											// keep the raw value when it cannot be parsed
											if(programObject.has("startTime")){
												program.setStartTime(programObject.getString("startTime"));
											}
										}	
										if(programObject.has("description")){
											program.setDescription(programObject.getString("description"));
										}
										if(programObject.has("duration")){
											program.setDuration(programObject.getInt("duration"));
										}
										if(programObject.has("channelId")){
											// channelId is read as a string and parsed, so a
											// non-numeric value throws NumberFormatException,
											// which escapes the JSONException catch.
											program.setChannelId(Integer.parseInt(programObject.getString("channelId")));
										}
										if(programObject.has("title")){
											program.setTitle(programObject.getString("title"));
										}
										if(programObject.has("genreId")){
											program.setSummary(programObject.getString("genreId"));  //genreId
										}
										if(programObject.has("highImage1")){
											program.setCategory(programObject.getString("highImage1")); //highImage1
										}
										if(programObject.has("episodicTitle")){
											program.setImageUrl(programObject.getString("episodicTitle")); //episodicTitle
										}
										if(programObject.has("isLive")){
											program.setFlag("Y".equals(programObject.getString("isLive"))); //isLive
										}
										if(programObject.has("programScheduleId")){
											program.setProgramScheduleId(programObject.getString("programScheduleId")); //programScheduleId
										}
										if(programObject.has("isSeries")){
											program.setFavorite("Y".equals(programObject.getString("isSeries"))); //isSeries
										}
										if(programObject.has("trailer")){
											program.setDateLabel(programObject.getString("trailer")); //trailer
										}
										programList.add(program);
									}
									channel.setPrograms(programList);
								}
								listChannels.add(channel);
							}
						}	
					}
				}
				
			} catch (JSONException  e) {
				e.printStackTrace();
			}
		} 
		
		return listChannels;
	}
	
	/**
	 * Returns null for blank input or when no entry qualifies, never an empty array.
	 */
	public static String[] parseCallLetters(final String responseText) {
		String[] callLetters = null;
		
		
		if (responseText != null && !responseText.trim().equals("")){
			
			List<String> letters = new ArrayList<String>();
			try {
				JSONObject obj = new JSONObject(responseText);
				JSONArray jsArray = obj.getJSONArray("ChannelInfo");
				String callLetter;
				
				int length = jsArray.length();
				if(length > 0){
					for(int i=0; i<length; ++i){
						JSONObject jsObj  = jsArray.getJSONObject(i);
						callLetter = jsObj.getString("RequiredCallLetter");
						// Keeps only entries with a non-blank call letter, OnGo equal to "N" and
						// IsInhome equal to "Y". A missing OnGo or IsInhome key throws and stops
						// the scan.
						if(callLetter == null || callLetter.isEmpty() || callLetter.trim().equalsIgnoreCase("") || !jsObj.getString("OnGo").equalsIgnoreCase("N") || !jsObj.getString("IsInhome").equalsIgnoreCase("Y")){
							 continue;
						}
						letters.add(callLetter);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(letters.size() > 0){
				callLetters = letters.toArray(new String[letters.size()]);
			}
			
			// This is set for any non-blank response, even when parsing failed or no letters were
			// found.
			AppState.isSignupRequired=true;
			
		}
		return callLetters;
		
	}
}
