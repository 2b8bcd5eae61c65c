/*
 * Keeps the MatchInfo entries whose plan name matches one of the current user's roles, in list
 * order. With no items or no roles, the result is an empty list.
 */
package com.fennofen.miotvgo.tablet.utils;

import com.fennofen.miotvgo.tablet.object.MatchInfo;

import java.util.ArrayList;
import java.util.List;

public class ProgramListFilter {

  public static List filterByPlanNames(List list) {
    List filterList = new ArrayList();
    String[] planNames = AppConfig.currentUser.getRoles();

    int count = list.size();
    if (count > 0) {
      if (planNames != null && planNames.length > 0) {
        for (int i = 0; i < count; i++) {
          MatchInfo vo = (MatchInfo) list.get(i);
          // Both sides are trimmed, stripped of -, _, ( and ), then compared ignoring case.
          // "Gold-Plan (HD)" and "goldplan hd" both reduce to "goldplan hd". The break adds each
          // item once even if several roles match.
          String _name = vo.getPlanName().trim().replaceAll("-", "").replaceAll("_", "").replaceAll("\\(", "").replaceAll("\\)", "");
          for (String planName : planNames) {
            planName = planName.trim().replaceAll("-", "").replaceAll("_", "").replaceAll("\\(", "").replaceAll("\\)", "");
            if (planName.equalsIgnoreCase(_name)) {
              filterList.add(vo);
              break;
            }
          }
        }
      }
    }
    return filterList;
  }
}
