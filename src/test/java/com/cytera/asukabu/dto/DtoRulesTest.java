/*
 * Parses small JSON snippets with a plain Gson into the DTOs and checks what their getters derive:
 * signed percentages, chart x values, URL lookup, days since sign-up and ranking labels. The
 * helpers wrap a fragment in the envelope each DTO expects, so a test states only the fields that
 * matter.
 */
package com.cytera.asukabu.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Locale;

/** The values the screens compute from the server's answers, read as the app reads them (Gson). */
public class DtoRulesTest {

    private final Gson gson = new Gson();

    @Test
    public void stockPercentSignsOnlyRises() {
        // Pins the default locale, since the expected percentages depend on how decimals are
        // formatted. Worked: 1000 to 1025 is 25/1000, giving +2.50％. Only a rise gets a plus sign,
        // and no change gets no sign at all.
        Locale.setDefault(Locale.JAPAN);
        assertEquals("+2.50％", stock(1000, 1025).getPercent());
        assertEquals("-5.00％", stock(200, 190).getPercent());
        assertEquals("0.00％", stock(500, 500).getPercent());
    }

    @Test
    public void chartPercentKeepsItsTrailingSpace() {
        Locale.setDefault(Locale.JAPAN);
        ChartDto chart = gson.fromJson("{\"previous\":{\"price\":200},\"current\":{\"price\":210}}", ChartDto.class);
        // 210 against 200 is +5.00％, and this chart text ends with a space that the stock text
        // lacks.
        assertEquals("+5.00％ ", chart.getPercent());
    }

    @Test
    public void chartPointTakesTimeBeforeDate() {
        ChartDto.Price both = gson.fromJson("{\"date\":\"2019-04-01\",\"time\":\"2019-04-01 10:30\"}", ChartDto.Price.class);
        ChartDto.Price dateOnly = gson.fromJson("{\"date\":\"2019-04-01\"}", ChartDto.Price.class);
        // 10:30 is 10.5 h (37,800,000 ms) after the bare date's midnight, so the time wins when
        // both are given. A point with neither field gives 0.
        assertEquals(10.5 * 3600 * 1000, both.getX() - dateOnly.getX(), 0.1);
        assertEquals(0, new ChartDto().new Price().getX(), 0);
    }

    @Test
    public void initializeUrlIsFoundByNameIgnoringCase() {
        InitializeDto dto = gson.fromJson("{\"web_urls\":[{\"name\":\"terms\",\"url\":\"http://a/terms\"},"
                + "{\"name\":\"FAQ\",\"url\":\"http://a/faq\"}]}", InitializeDto.class);
        // The stored name FAQ matches the lookup faq, and a name absent from web_urls gives null.
        assertEquals("http://a/faq", dto.getUrl("faq"));
        assertNull(dto.getUrl("privacy"));
    }

    @Test
    public void elapsedDaysCountsWholeDaysAndFallsBackToZero() {
        String signUp = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.JAPAN)
                .format(new java.util.Date(System.currentTimeMillis() - 36L * 3600 * 1000));
        // A sign-up 36 hours ago rounds down to 1 whole day, and a date that fails to parse gives
        // 0.
        assertEquals("1", gson.fromJson("{\"sign_up_at\":\"" + signUp + "\"}", InitializeDto.class).getElapsedDays());
        assertEquals("0", gson.fromJson("{\"sign_up_at\":\"yesterday\"}", InitializeDto.class).getElapsedDays());
    }

    @Test
    public void rankingLabelFollowsClassThenMonthThenType() {
        // With a klass, its name is added in parentheses and yearmonth picks the first label.
        // Without a klass, yearmonth adds the overall suffix, and a type alone names its own
        // label.
        assertEquals("月間ランキング (階級：A)", sanking("{\"yearmonth\":\"201904\",\"klass\":{\"name\":\"A\"}}"));
        assertEquals("勝率ランキング (階級：A)", sanking("{\"klass\":{\"name\":\"A\"}}"));
        assertEquals("月間ランキング (総合)", sanking("{\"yearmonth\":\"201904\"}"));
        assertEquals("連勝ランキング", sanking("{\"type\":\"winstreaks\"}"));
    }

    @Test
    public void quizSetReadsItsChapterAndSection() {
        // Plain Gson has no naming policy, so these snake_case keys can reach chapterNumber and
        // sectionNumber only through the DTO's own field mapping.
        QuizzesDto dto = gson.fromJson("{\"chapter_number\":2,\"section_number\":3}", QuizzesDto.class);
        assertEquals(2, dto.chapterNumber);
        assertEquals(3, dto.sectionNumber);
    }

    @Test
    public void userRankingReadsTheRankUnderItsRankingKey() {
        UserRankingDto dto = gson.fromJson("{\"total_ranking\":{\"previous_ranking\":4,\"ranking\":\"3\"}}", UserRankingDto.class);
        assertEquals("3", dto.totalRanking.ranking);
    }

    private StockDto stock(float previous, float current) {
        return gson.fromJson("{\"previous\":{\"price\":" + previous + "},\"current\":{\"price\":" + current + "}}", StockDto.class);
    }

    private String sanking(String json) {
        // Returns the label of the first element of a one-entry sankings array.
        return gson.fromJson("{\"sankings\":[" + json + "]}", RankingDto.class).sankings[0].getRankingType();
    }
}
