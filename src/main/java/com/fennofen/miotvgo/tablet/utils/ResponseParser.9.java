package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.text.TextUtils;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.tablet.object.EntryDetail;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.Schedule;
import com.fennofen.miotvgo.tablet.object.ScheduleSection;
import com.fennofen.miotvgo.tablet.object.SectionGroup;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Static helpers that turn JSON text into schedules, search results, league tables,
// teams, players and video lists.
public class ResponseParser {
	/**
	 * Builds one Schedule per element of "Schedule", filling items from "DateSchedule" and extras
	 * from "SportSchedule". Never returns null: bad JSON, or a missing "Schedule" key, gives an
	 * empty list, and a failure midway returns the schedules already added.
	 */
	public static List<Schedule> parseSchedule(String response, boolean isShowDate) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		Schedule tempSchedule = null;
		ScheduleSection scSc = null;
		EntryDetail dateDetail = null;
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.has("Schedule")) {
				JSONArray ja = jo.getJSONArray("Schedule");
				Logger.log("xxx----" + ja.length());
				for (int i = 0; i < ja.length(); i++) {
					tempSchedule = new Schedule();
					JSONObject joo = (JSONObject) ja.get(i);

					Logger.log("xx0------>"+joo.has("SportSchedule")+"aa"+joo.has("DateSchedule"));
					if (joo.has("DateSchedule")) {
						JSONArray ds = joo.getJSONArray("DateSchedule");
						List<ScheduleSection> ses = new ArrayList<ScheduleSection>();
						for (int j = 0; j < ds.length(); j++) {
							scSc = new ScheduleSection();
							Object oDate = ds.get(j);
							JSONObject joDate = (JSONObject) oDate;
							if (joDate.has("Date"))
								scSc.setTitle(joDate.getString("Date"));
							if (joDate.has("MatchList")) {
								JSONArray ma = joDate.getJSONArray("MatchList");

								List<EntryDetail> ens = new ArrayList<EntryDetail>();
								for(int k = 0; k < ma.length(); k++) {
									// With isShowDate, a header entry carrying the section's date
									// goes in before the first match, so a section with an empty
									// MatchList gets no header.
									if (isShowDate && k == 0) {
										dateDetail = new EntryDetail();
										dateDetail.setId("ScheduleMatchItem_Date");
										dateDetail.setTime(scSc.getTitle());
										ens.add(dateDetail);
									}
									JSONObject mjo = (JSONObject) ma.get(k);
									EntryDetail ed = new EntryDetail();
									// Entries reuse generic fields: Sport goes to channel, Venue
									// to type and ScheduleStartTime to url.
									String typeId = "ScheduleMatchItem_Match";
									ed.setId(typeId);

									if (mjo.has("Sport")) {
										ed.setChannel(mjo.getString("Sport"));
									}
									if (mjo.has("EventDesc")) {
										ed.setName(mjo.getString("EventDesc"));
									}
									if (mjo.has("EventUnitDesc")) {
										ed.setDescription(mjo.getString("EventUnitDesc"));
									}
									if (mjo.has("Venue")) {
										ed.setType(mjo.getString("Venue"));
									}
									// This inner catch lets the match entry still be added when
									// the start time can't be read, and an empty start time leaves
									// the url unset.
									try {
										if (mjo.has("ScheduleStartTime")) {
											if (!TextUtils.isEmpty(mjo.getString("ScheduleStartTime")))
												ed.setUrl(mjo.getString("ScheduleStartTime"));
										}
									} catch (Exception e) {
									}
									ens.add(ed);
								}
								scSc.setEntries(ens);
							}
							ses.add(scSc);
						}
						tempSchedule.setItems(ses);
					}
					if (joo.has("SportSchedule")) {
						JSONArray sa = joo.getJSONArray("SportSchedule");
						List<SectionGroup> schedules1 = new ArrayList<SectionGroup>();
						Logger.log("cc----ja"+sa.length());
						SectionGroup s = null;
						for (int j = 0; j < sa.length(); j++) {
							s = new SectionGroup();
							JSONObject jo1 = (JSONObject) sa.get(j);
							if (jo1.has("Sport"))
								s.setTitle(jo1.getString("Sport"));

							if (jo1.has("Date")) {
								JSONArray ds = jo1.getJSONArray("Date");
								List<ScheduleSection> ses = new ArrayList<ScheduleSection>();
								Logger.log("cc----dateja"+ds.length());
								for (int k = 0; k < ds.length(); k++) {
									scSc = new ScheduleSection();
									Object oDate = ds.get(k);
									JSONObject joDate = (JSONObject) oDate;
									if (joDate.has("Date"))
										scSc.setTitle(joDate.getString("Date"));
									if (joDate.has("MatchList")) {
										JSONArray ma = joDate.getJSONArray("MatchList");

										List<EntryDetail> ens = new ArrayList<EntryDetail>();
										for(int l = 0; l < ma.length(); l++) {
											if (isShowDate && l == 0) {
												dateDetail = new EntryDetail();
												dateDetail.setId("ScheduleMatchItem_Date");
												dateDetail.setTime(scSc.getTitle());
												ens.add(dateDetail);
											}
											JSONObject mjo = (JSONObject) ma.get(l);

											EntryDetail ed = new EntryDetail();
											String typeId = "ScheduleMatchItem_Match";
											ed.setId(typeId);
											// Sport-grouped matches take their channel from the
											// group's "Sport" title, not from the match object.
											ed.setChannel(s.getTitle());
											if (mjo.has("EventDesc")) {
												ed.setName(mjo.getString("EventDesc"));
											}
											if (mjo.has("EventUnitDesc")) {
												ed.setDescription(mjo.getString("EventUnitDesc"));
											}
											if (mjo.has("Venue")) {
												ed.setType(mjo.getString("Venue"));
											}

											// This branch has no inner catch, so an unreadable
											// start time here ends the whole parse and returns
											// only the schedules finished so far.
											if (mjo.has("ScheduleStartTime")) {
												ed.setUrl(mjo.getString("ScheduleStartTime"));
											}
											ens.add(ed);
										}
										scSc.setEntries(ens);
									}
									ses.add(scSc);
								}
								s.setSections(ses);
							}
							schedules1.add(s);
						}
						tempSchedule.setExtras(schedules1);
					}
					schedules.add(tempSchedule);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return schedules;
	}

	/**
	 * Returns null when the JSON can't be parsed or has no "item" key. Otherwise returns a list,
	 * empty when "item" is an empty array, cut short at the first item that fails.
	 */
	public static ArrayList<SearchDetails> parseSearchResults(String result) {
		ArrayList<SearchDetails> searchResult = null;
		SearchDetails searchDetails = null;
		try {
			JSONObject jOSearchData = new JSONObject(result);
			if (jOSearchData.has("item")) {
				searchResult = new ArrayList<SearchDetails>();
				JSONArray jAItems = jOSearchData.getJSONArray("item");
				JSONObject obj;
				// These locals are declared outside the loop, so a key missing from one item keeps
				// the value from the previous item. Only the first item starts from empty strings.
				String title = "";
				String channel = "";
				String id = "";
				String programID = "";
				String licenseStart = "";
				String licenseEnd = "";
				String imageUrl = "";
				String assetType = "";
				for (int i = 0; i < jAItems.length(); i++) {
					obj = (JSONObject) jAItems.get(i);

					if (obj.has("Title")) {
						title = (obj.getString("Title"));
					}
					if (obj.has("Channel")) {
						channel = (obj.getString("Channel"));
					}
					if (obj.has("ID")) {
						id = (obj.getString("ID"));
					}
					if (obj.has("ProgramID")) {
						programID = (obj.getString("ProgramID"));
					}
					if (obj.has("LicenseStart")) {
						licenseStart = (obj.getString("LicenseStart"));
					}
					if (obj.has("LicenseEnd")) {
						licenseEnd = (obj.getString("LicenseEnd"));
					}
					if (obj.has("ImageUrl")) {
						imageUrl = (obj.getString("ImageUrl"));
					}
					if (obj.has("AssetType")) {
						assetType = (obj.getString("AssetType"));
					}
					searchDetails = new SearchDetails(title, channel, id, programID, licenseStart, licenseEnd, imageUrl, assetType);
					searchResult.add(searchDetails);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchResult;
	}

	/**
	 * Returns null when there is no "table" key or the text isn't JSON. Only JSONException is
	 * caught, so a non-object element makes the ClassCastException reach the caller.
	 */
	public static List<TableVO> parseTable(String result) {
		List<TableVO> listTb = null;
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("table")) {
				listTb = new ArrayList<TableVO>();
				JSONArray ma = jo.getJSONArray("table");
				for(int i = 0; i < ma.length(); i++) {
					TableVO tb = new TableVO();
					JSONObject mjo = (JSONObject) ma.get(i);
					if(mjo.has("Position"))
						tb.setPosition(mjo.getInt("Position"));
					if(mjo.has("TeamID"))
						tb.setTeamId(mjo.getString("TeamID"));

					if(mjo.has("Group"))
						tb.setGroup(mjo.getString("Group"));
					if(mjo.has("P"))
						tb.setPlayed(mjo.getString("P"));
					if(mjo.has("W"))
						tb.setWon(mjo.getString("W"));
					if(mjo.has("D"))
						tb.setDrawn(mjo.getString("D"));
					if(mjo.has("L"))
						tb.setLost(mjo.getString("L"));
					if(mjo.has("GD"))
						tb.setGoalDifference(mjo.getString("GD"));
					if(mjo.has("GS"))
						tb.setGoalsScored(mjo.getString("GS"));
					if(mjo.has("GA"))
						tb.setGoalsAgainst(mjo.getString("GA"));
					if(mjo.has("Pts"))
						tb.setPoints(mjo.getString("Pts"));
					listTb.add(tb);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return listTb;
	}

	/**
	 * Results go into the shared AppConfig lists instead of being returned. The ctx argument isn't
	 * used.
	 */
	public static void parseTeamsAndPlayers(Context ctx,String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// Both lists are replaced only after the text parses as JSON, so bad JSON leaves the
			// earlier lists as they were. A failure later leaves them partly filled.
			AppConfig.playerList = new ArrayList<PlayerVO>();
			AppConfig.teamList = new ArrayList<TeamVO>();
			if (jo.has("team")) {
				JSONArray ma = jo.getJSONArray("team");
				for(int i = 0; i < ma.length(); i++) {
					TeamVO team = new TeamVO();
					JSONObject mjo = (JSONObject) ma.get(i);
					if(mjo.has("TeamId"))
						team.setTeamId(mjo.getString("TeamId"));
					if(mjo.has("FullName"))
						team.setFullName(mjo.getString("FullName"));
					if(mjo.has("ShortName"))
						team.setShortName(mjo.getString("ShortName"));
					if(mjo.has("ISO"))
						team.setIso(mjo.getString("ISO"));
					if(mjo.has("Stadium"))
						team.setStadium(mjo.getString("Stadium"));
					if(mjo.has("Capacity"))
						team.setCapacity(mjo.getString("Capacity"));
					if(mjo.has("ManagerName"))
						team.setManagerName(mjo.getString("ManagerName"));
					if(mjo.has("TeamIcon"))
						team.setTeamIcon(mjo.getString("TeamIcon"));
					if(mjo.has("Captain"))
						team.setCaptain(mjo.getString("Captain"));
					if(mjo.has("HomeColor"))
						team.setHomeColor(mjo.getString("HomeColor"));
					if(mjo.has("AwayColor"))
						team.setAwayColor(mjo.getString("AwayColor"));

					if(mjo.has("TopFlightTitles"))
						team.setTopFlightTitles(mjo.getString("TopFlightTitles"));
					if(mjo.has("FACupTitles"))
						team.setFaCupTitles(mjo.getString("FACupTitles"));
					if(mjo.has("LeagueCupTitles"))
						team.setLeagueCupTitles(mjo.getString("LeagueCupTitles"));
					if(mjo.has("CommShieldTitles"))
						team.setCommShieldTitles(mjo.getString("CommShieldTitles"));
					if(mjo.has("YearFounded"))
						team.setYearFounded(mjo.getString("YearFounded"));
					AppConfig.teamList.add(team);
				}
			}

			// Players are read even when "team" is absent, and the reverse also holds.
			if (jo.has("player")) {
				JSONArray ma = jo.getJSONArray("player");
				for(int i = 0; i < ma.length(); i++) {
					PlayerVO player = new PlayerVO();
					JSONObject mjo = (JSONObject) ma.get(i);
					if(mjo.has("PlayerId"))
						player.setPlayerId(mjo.getString("PlayerId"));
					if(mjo.has("DisplayName"))
						player.setDisplayName(mjo.getString("DisplayName"));
					if(mjo.has("TeamId"))
						player.setTeamId(mjo.getString("TeamId"));
					if(mjo.has("DOB"))
						player.setDob(mjo.getString("DOB"));
					if(mjo.has("Weight"))
						player.setWeight(mjo.getString("Weight"));
					if(mjo.has("Height"))
						player.setHeight(mjo.getString("Height"));
					if(mjo.has("JerseyNum"))
						player.setJerseyNum(mjo.getString("JerseyNum"));
					if(mjo.has("Position"))
						player.setPosition(mjo.getString("Position"));
					if(mjo.has("Country"))
						player.setCountry(mjo.getString("Country"));
					if(mjo.has("PlayerIcon"))
						player.setPlayerIcon(mjo.getString("PlayerIcon"));
					AppConfig.playerList.add(player);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null unless both "getVideoHighlightsResponse" and its "getVideoHighlights" array are
	 * present.
	 */
	public static List<VideoVO> parseVideoHighlights(String result) {
		List<VideoVO> listTb = null;
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("getVideoHighlightsResponse")) {
				JSONObject jojo = jo.getJSONObject("getVideoHighlightsResponse");
				if (jojo.has("getVideoHighlights"))
				{
					listTb = new ArrayList<VideoVO>();
					JSONArray ma = jojo.getJSONArray("getVideoHighlights");
					for (int i = 0; i < ma.length(); i++) {
						VideoVO vvo = new VideoVO();
						JSONObject mjo = (JSONObject) ma.get(i);
						if (mjo.has("thumbnailImage"))
							vvo.setThumbnailImage(mjo.getString("thumbnailImage"));
						if (mjo.has("title"))
							vvo.setTitle(mjo.getString("title"));
						if (mjo.has("videoid"))
							vvo.setVideoId(mjo.getString("videoid"));
						if (mjo.has("hometeamid"))
							vvo.setHomeTeamId(mjo.getString("hometeamid"));
						if (mjo.has("awayteamid"))
							vvo.setAwayTeamId(mjo.getString("awayteamid"));
						listTb.add(vvo);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listTb;
	}

	/**
	 * Returns null without an "item" key. The list can be shorter than the array because items are
	 * filtered below.
	 */
	public static List<VideoVO> parseVideoItems(String result) {
		List<VideoVO> listTb = null;
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("item")) {
				listTb = new ArrayList<VideoVO>();
				JSONArray ja = jo.getJSONArray("item");
				for (int i = 0; i < ja.length(); i++) {
					VideoVO vvo = new VideoVO();
					JSONObject mjo = (JSONObject) ja.get(i);
					// Elements that carry a "StatusCode" key are left out of the result.
					if (!mjo.has("StatusCode")) {
						if (mjo.has("thumbnailImage"))
							vvo.setThumbnailImage(mjo.getString("thumbnailImage"));
						if (mjo.has("title"))
							vvo.setTitle(mjo.getString("title"));
						if (mjo.has("videoid"))
							vvo.setVideoId(mjo.getString("videoid"));
						if (mjo.has("hometeamid"))
							vvo.setHomeTeamId(mjo.getString("hometeamid"));
						if (mjo.has("awayteamid"))
							vvo.setAwayTeamId(mjo.getString("awayteamid"));
						listTb.add(vvo);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return listTb;
	}

	/**
	 * Returns null when "Successful" is present but not "true", ignoring case, so "TRUE" passes
	 * and "false" gives null. With no "Successful" key the data is still read.
	 */
	public static List<VideoVO> parseVideoData(String result) {
		List<VideoVO> listTb = null;
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("Successful")) {
				if (!"true".equalsIgnoreCase(jo.getString("Successful")))
					return null;
			}

			// Without a "Data" key the result is null even when "Successful" is true.
			if (jo.has("Data")) {
				listTb = new ArrayList<VideoVO>();
				JSONArray ja = jo.getJSONArray("Data");
				for (int i = 0; i < ja.length(); i++) {
					VideoVO vvo = new VideoVO();
					JSONObject mjo = (JSONObject) ja.get(i);
					// The medium thumbnail fills the same field that "thumbnailImage" fills in the
					// other video parsers, so callers read one field for all three.
					if (mjo.has("ThumbsMedium"))
						vvo.setThumbnailImage(mjo.getString("ThumbsMedium"));
					if (mjo.has("Title"))
						vvo.setTitle(mjo.getString("Title"));
					if (mjo.has("Clip"))
						vvo.setClip(mjo.getString("Clip"));

					listTb.add(vvo);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listTb;
	}
}
