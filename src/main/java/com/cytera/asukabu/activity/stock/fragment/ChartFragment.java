/*
 * Shows a price chart for the stock delivered through onStockLoaded, with tabs for the stock
 * itself, TOPIX and dollar-yen, and a toggle that cycles the period through day, week and month.
 * Each pair of type and period is a two-digit chartId. Selecting a pair either shows the cached
 * ChartViewFragment in fl_chart, or fetches the data on a background thread and caches it when
 * onChartLoaded runs on the main thread. A new stock empties the cache and starts on the stock's
 * day chart, or on its week chart if it has no date. The header shows the current price and the
 * change against the previous price, and each chart shown is reported to analytics when tracking
 * is enabled.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.dto.ChartDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.SpanHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// チャートタブ画面のフラグメント
public class ChartFragment extends BaseFragment implements StockSwipeFragment.StockCallback {


  @BindView(R.id.tv_price) TextView tvPrice;
  @BindView(R.id.tv_previous_percent) TextView tvPrevPercent;
  @BindView(R.id.tv_previous_price) TextView tvPrevPrice;
  @BindView(R.id.tv_date_selection) TextView tvDateSelection;
  @BindView(R.id.tv_chart_topix) TextView tvTopix;
  @BindView(R.id.tv_chart_main) TextView tvMain;
  @BindView(R.id.tv_chart_currency) TextView tvCurrency;
  /**
   * The stock whose charts are shown; it stays null until the first posted updateStock runs, and
   * onChartLoaded compares it by reference.
   */
  private StockDto stock;
  private boolean isChartReady = false;
  /**
   * False when the stock has no asukabuDate; each type tab then opens its week chart (units digit
   * 1) instead of its day chart.
   */
  private boolean hasDate = true;
  /**
   * Set once the header prices have been filled from a loaded chart; onChartLoaded fills them only
   * while this is false, whereas showChart refreshes them on every cached display.
   */
  private boolean priceInfoShown = false;
  /**
   * Must be true for trackChartView to report anything.
   */
  public boolean trackingEnabled = false;

  //Chart data
  private long stockId = 0;
  /**
   * Date sent with every chart request; it is kept only for history or result stocks and is null
   * otherwise.
   */
  private String asukabuDate = null;
  private String stockCode;
  /**
   * Selected chart: the tens digit is the type (1 stock, 2 TOPIX, 3 dollar-yen) and the units
   * digit the period (0 day, 1 week, 2 month), so 21 is the TOPIX week chart.
   */
  private int chartId = 10;
  /**
   * Loaded charts keyed by chartId; a missing key and a null value both mean the chart must be
   * fetched.
   */
  private SparseArray<ChartViewFragment> chartFragments = new SparseArray<>();
  /**
   * Index into dateLabels of the period shown on tvDateSelection.
   */
  private int dateIndex = 0;
  private ArrayList<String> dateLabels = new ArrayList<>(Arrays.asList("1D", "1W", "1M"));
  /**
   * Maps each period label to the selectChartPeriod code 4, 5 or 6; it is filled only once, in
   * onViewCreated.
   */
  private HashMap<String, Integer> dateToChartId = new HashMap<>();
  private ArrayList<TextView> typeViews = new ArrayList<>();

  /**
   * Sends a UI action, then an event whose category tells a history or result stock (both
   * main_result_ui) from a live bet. It then opens the stock detail URI for stockCode, with a .T
   * suffix, in an external app.
   */
  @OnClick(R.id.ll_ispeed)
  void clickISpeed() {
    EventTracker.trackUiAction(getActivity(), "ispeed_press", "chart");
    // Does nothing until a stock has been delivered through onStockLoaded.
    if (stock != null) {
      if (stock.isFromHistory) {
        EventTracker.newEventBuilder().setCategory("main_result_ui").setAction("chart_button").setLabel("iSpeed").send(activity);
      } else if (stock.isFromResult) {
        EventTracker.newEventBuilder().setCategory("main_result_ui").setAction("chart_button").setLabel("iSpeed").send(activity);

      } else {
        EventTracker.newEventBuilder().setCategory("main_bet_ui").setAction("chart_button").setLabel("iSpeed").send(activity);
      }
      //ispeedアプリで表示させる
      try {
        Uri uri = Uri.parse("ispeed://stock/detail"
                            + "?code="
                            + stockCode
                            + ".T");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
      } catch (ActivityNotFoundException e) {
        String ISPEED_DOWNLOAD_LINK =
          "market://details?id=jp.co.rakuten_sec.ispeed&hl=ja";
        try {
          //アプリがインストールされていない場合はGooglePlayに飛ばす
          Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ISPEED_DOWNLOAD_LINK));
          startActivity(i);
        } catch (Exception ex) {
          //GooglePlayもない場合は何もしない
        }
      }
    }
  }

  // チャートデータ受信時にチャートを表示させる
  public void onChartLoaded(int id, StockDto forStock, ChartDto dto) {
    // The result is cached under the chartId it was requested for, and shown only if that chart
    // is still the selected one. A result for an earlier stock is dropped.
    dismissProgress();
    if (forStock != stock) {
      return;
    }

    // A new ChartViewFragment is made for each result and holds the dto until its view is created.
    ChartViewFragment fragment = new ChartViewFragment();
    fragment.setChartDto(dto);
    // The chart is stored under id even when id is no longer the selected chartId, so switching
    // back to it later shows it without a new request.
    chartFragments.append(id, fragment);
    if (id != chartId) {
      return;
    }
    // The fragment was just cached, so showChart takes its display branch, showing the chart and
    // refreshing the header, rather than requesting again.
    showChart(chartId);
    // This fills the header only once, and only when the dto has both a current and a previous
    // point.
    if (!priceInfoShown && dto.current != null && dto.previous != null) {
      priceInfoShown = true;
      showPriceInfo(dto);
    }
  }

  /**
   * A failed request caches nothing, so selecting that chart again retries the request.
   */
  public void onChartError(Throwable throwable) {
    dismissProgress();
    ErrorHandler.handleError(activity, throwable);
  }

  @OnClick(R.id.tv_date_selection)
  public void onClickDateSelection(View view) {
    // Cycles 0, 1, 2, 0 over dateLabels, so 1M (index 2) goes back to 1D. The label must be a key
    // of dateToChartId, whose value picks the period code.
    dateIndex++;
    if (dateIndex == dateLabels.size()) {
      dateIndex = 0;
    }
    String label = dateLabels.get(dateIndex);
    tvDateSelection.setText(label);
    selectChartPeriod(dateToChartId.get(label));
  }

  @OnClick({R.id.tv_chart_topix, R.id.tv_chart_main, R.id.tv_chart_currency})
  public void onClickType(View view) {
    // All three tabs are cleared first, so only the tapped tab stays selected.
    for (int i = 0; i < typeViews.size(); i++) {
      setTypeSelected(typeViews.get(i), false);
    }
    switch (view.getId()) {
      case R.id.tv_chart_topix:
        setTypeSelected(tvTopix, true);
        // Type codes 1 to 3 go to selectChartPeriod, which also resets the period toggle to 1D.
        selectChartPeriod(1);
        break;
      case R.id.tv_chart_main:
        setTypeSelected(tvMain, true);
        selectChartPeriod(2);
        break;
      case R.id.tv_chart_currency:
        setTypeSelected(tvCurrency, true);
        selectChartPeriod(3);
        break;
    }
  }

  /**
   * Selected tabs get white text and the others red_lighter. Without a context the color is
   * skipped, but the selected state is still set.
   */
  private void setTypeSelected(TextView view, boolean isSelected) {
    view.setSelected(isSelected);
    if (getContext() != null) {
      view.setTextColor(
        isSelected ? ContextCompat.getColor(getContext(), R.color.white)
        : ContextCompat.getColor(getContext(), R.color.red_lighter));
    }
  }

  // 1-3: チャート種別 (TOPIX, 銘柄, ドル円), 4-6: 期間 (1D, 1W, 1M)
  private void selectChartPeriod(int periodId) {
    // Type codes reset dateIndex and the label to 1D before switching type. Period codes keep the
    // type and change only the units digit of chartId. Unknown codes do nothing.
    switch (periodId) {
      case 1:
        dateIndex = 0;
        tvDateSelection.setText(getString(R.string._1D));
        selectTopixChart();
        break;
      case 2:
        dateIndex = 0;
        tvDateSelection.setText(getString(R.string._1D));
        selectStockChart();
        break;
      case 3:
        dateIndex = 0;
        tvDateSelection.setText(getString(R.string._1D));
        selectForexChart();
        break;
      case 4:
        tvDateSelection.setText(getString(R.string._1D));
        selectDayPeriod();
        break;
      case 5:
        tvDateSelection.setText(getString(R.string._1W));
        selectWeekPeriod();
        break;
      case 6:
        tvDateSelection.setText(getString(R.string._1M));
        selectMonthPeriod();
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_chart, container, false);
    return view;
  }

  @Override
  public void onStockLoaded(StockDto stock) {
    // Posting defers updateStock to a later message on this thread's looper instead of running it
    // inside the caller's callback.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        updateStock(stock);
      }
    });
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // onViewCreated runs again when the view is recreated, so the tab list is taken from the new
    // view each time; this guard keeps the label map from being filled twice.
    typeViews.clear();
    typeViews.add(tvTopix);
    typeViews.add(tvMain);
    typeViews.add(tvCurrency);
    if (dateToChartId.isEmpty()) {
      dateToChartId.put(getString(R.string._1D), 4);
      dateToChartId.put(getString(R.string._1W), 5);
      dateToChartId.put(getString(R.string._1M), 6);

      dateIndex = 0;
      tvDateSelection.setText(getString(R.string._1D));
    }
  }

  // チャートのデータをサーバーから取得するメソッド
  @SuppressLint("CheckResult")
  private void updateStock(StockDto stock) {
    // Values are nulled but keys are kept, so every chart of the previous stock reads as not
    // loaded and is fetched again for the new stock.
    for (int i = 0; i < chartFragments.size(); i++) {
      chartFragments.setValueAt(i, null);
    }

    this.stock = stock;

    // Only history and result stocks send their own date; other stocks request with a null date.
    if (this.stock.isFromHistory || this.stock.isFromResult) {
      this.asukabuDate = stock.asukabuDate;
    } else {
      this.asukabuDate = null;
    }
    // 取得するチャートのパターンを指定
    this.stockId = stock.stock.stockId;
    this.stockCode = stock.stock.code;

    //if date isn't available, download week chart
    if (stock.asukabuDate == null) {
      // hasDate follows the stock's own asukabuDate even when the request date was cleared above.
      // A live stock with a date therefore still starts on day chart 10, while one without a date
      // starts on week chart 11.
      hasDate = false;
      if (chartFragments.get(11) == null) {
        chartId = 11;
        requestStockChart("week");
      }
    } else {
      hasDate = true;
      if (chartFragments.get(10) == null) {
        chartId = 10;
        // Only the day-chart branch marks the stock tab as selected.
        setTypeSelected(tvMain, true);
        requestStockChart("day");
      }
    }
  }

  // チャートデータを取得するメソッド。RxJavaを使ってデータ通信を行う。
  @SuppressLint("CheckResult")
  void requestStockChart(String type) {
    // id and stock are captured when the request starts, so a reply is cached under the chart it
    // was asked for and recognised as stale if the stock changed meanwhile.
    final int id = chartId;
    final StockDto forStock = stock;
    service.getStockChart(stockId, type, asukabuDate)
    .subscribeOn(Schedulers.io()) // 非同期で実行
    .observeOn(AndroidSchedulers.mainThread()) // UIスレッドで実行。通信結果でUIを操作できる
    // onChartLoaded, onChartErrorは当クラス内に定義
    .subscribe(dto -> onChartLoaded(id, forStock, dto), this::onChartError);
  }

  @SuppressLint("CheckResult")
  void requestTopixChart(String type) {
    // Captures id and stock the same way as requestStockChart; only the data source differs.
    final int id = chartId;
    final StockDto forStock = stock;
    service.getTopixChart(type, asukabuDate)
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(dto -> onChartLoaded(id, forStock, dto), this::onChartError);
  }

  @SuppressLint("CheckResult")
  void requestForexChart(String type) {
    final int id = chartId;
    final StockDto forStock = stock;
    service.getForexChart(type, asukabuDate)
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(dto -> onChartLoaded(id, forStock, dto), this::onChartError);
  }

  void selectDayPeriod() {
    // Keeps the tens digit and clears the units digit, so 31 becomes 30; the week and month
    // methods add 1 and 2, so 30 becomes 31 or 32.
    chartId = chartId - (chartId % 10);
    showChart(chartId);
  }

  void selectWeekPeriod() {
    chartId = (chartId - (chartId % 10)) + 1;
    showChart(chartId);
  }

  void selectMonthPeriod() {
    chartId = (chartId - (chartId % 10)) + 2;
    showChart(chartId);
  }

  /**
   * Each type selection lands on its day chart when the stock has a date and on its week chart
   * otherwise; for example, TOPIX is 20 or 21.
   */
  void selectStockChart() {
    if (hasDate) {
      chartId = 10;
    } else {
      chartId = 11;
    }
    showChart(chartId);
  }

  void selectTopixChart() {
    if (hasDate) {
      chartId = 20;
    } else {
      chartId = 21;
    }
    showChart(chartId);
  }

  void selectForexChart() {
    if (hasDate) {
      chartId = 30;
    } else {
      chartId = 31;
    }
    showChart(chartId);
  }

  //画面にチャートを描く
  private void showChart(int id) {

    // Once the hosting activity is destroyed, this neither fetches nor shows anything.
    if(activity.isDestroyed()) return;

    Timber.d("load chart mID = %d", id);

    // A chart missing from the cache is requested and the method returns. The reply reaches
    // onChartLoaded, which calls showChart again only if that chart is still selected.
    if (chartFragments.get(id) == null) {
      showProgress();

      Timber.i("Initialize chart : " + id);

      //それぞれの選択によって、APIから取得するチャートを分岐させる
      switch (id) {
        case 10:
          requestStockChart("day");
          break;
        case 11:
          requestStockChart("week");
          break;
        case 12:
          requestStockChart("month");
          break;
        case 20:
          requestTopixChart("day");
          break;
        case 21:
          requestTopixChart("week");
          break;
        case 22:
          requestTopixChart("month");
          break;
        case 30:
          requestForexChart("day");
          break;
        case 31:
          requestForexChart("week");
          break;
        case 32:
          requestForexChart("month");
          break;
      }
      return;
    }

    // From here the cached fragment replaces the content of fl_chart with a fade. The commit is
    // allowed even after state is saved, in which case the change can be lost on restore.
    if (activity.isFinishing()) return;

    // UI上にチャートを表示させる
    getChildFragmentManager().beginTransaction()
    .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
    .replace(R.id.fl_chart, chartFragments.get(id))
    .commitAllowingStateLoss();
    // Header prices come from the shown chart's own dto, so switching to TOPIX shows TOPIX prices.
    showPriceInfo(chartFragments.get(id).getChartDto());

    trackChartView();
  }

  private void showPriceInfo(ChartDto dto) {
    // Any exception, such as one from a dto without current or previous, stops the update where it
    // occurs and is ignored.
    try {
      // Green when the current price is above the previous one; orange otherwise, including when
      // the two are equal.
      boolean isUpPrevCurrentRate =
        dto.current.price > dto.previous.price;

      int color = 0;
      if (isUpPrevCurrentRate) {
        color = ContextCompat.getColor(getContext(), R.color.stock_green);
      } else {
        color = ContextCompat.getColor(getContext(), R.color.stock_orange);
      }
      tvPrice.setText(NumberFormatter.format(dto.current.price));

      String percent = "前日比"+ dto.getPercent();
      String previous = "前日価格"+ NumberFormatter.format(dto.previous.price);

      // Coloring starts after the label prefix, 3 characters for 前日比 and 4 for 前日価格, so only the
      // value part is colored.
      tvPrevPercent.setText(SpanHelper.colorRange(color,
                                         percent, 3, percent.length()));
      tvPrevPrice.setText(SpanHelper.colorRange(color,
                                       previous, 4, previous.length()));
    } catch (Exception e) {
    }
  }

  public void trackChartView() {

    // Nothing is reported when tracking is off, when no stock has arrived, or when the stock is
    // from history.
    if (!trackingEnabled || stock == null || stock.isFromHistory) {
      return;
    }

    Map<String, String> m = new HashMap<String, String>();
    String type = "";
    // The tens digit of chartId picks the type name; any other id leaves type empty and skips the
    // report.
    switch (chartId) {
      case 10:
      case 11:
      case 12:
        type = "この銘柄";
        break;
      case 20:
      case 21:
      case 22:
        type = "TOPIX";
        break;
      case 30:
      case 31:
      case 32:
        type = "ドル円";
        break;
    }
    if (type.isEmpty()) {
      return;
    }
    m.put("category", "home");
    m.put("page_detail", this.getScreenName());
    m.put("chart_type", type);
    m.put("stock_code",
          String.valueOf(stock.stock.code));
    m.put("stock_name", stock.stock.name);

    AnalyticsTracker.trackState(getContext(), this.getScreenName(), m);
  }

  @Override
  public String getScreenName() {
    return "home_chart";
  }

  /**
   * Returns this fragment typed as the swipe callback, so it can be registered to receive
   * onStockLoaded.
   */
  public StockSwipeFragment.StockCallback asSwipeListener() {
    return this;
  }

  /**
   * Draws one ChartDto as a filled line chart. The dto must be set through setChartDto before the
   * view is created, because onViewCreated reads it only once.
   */
  public static class ChartViewFragment extends BaseFragment {

    @BindView(R.id.mp_line_chart) LineChart lineChart;
    private ChartDto chartDto;
    /**
     * Ends up true only when the last item has a time; the x axis then shows times instead of
     * dates.
     */
    private boolean hasTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      return inflater.inflate(R.layout.item_chart_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // グラフデータがnullの場合の対応
      lineChart.setContentDescription("グラフが空です");
      lineChart.setNoDataText("グラフが空です");
      lineChart.setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
      lineChart.invalidate();

      // Without items the chart keeps the no-data text set above and draws nothing.
      if (chartDto == null ||
          chartDto.data == null ||
          chartDto.data.items == null ||
          chartDto.data.items.length == 0) {
        return;
      }
      lineChart.setVisibility(View.VISIBLE);
      final ChartDto.ChartData chartData = chartDto.data;

      List<Entry> values = new ArrayList<>();

      // ここから下の処理でチャートの描画が行われる
      XAxis xAxis = lineChart.getXAxis();
      YAxis yAxis = lineChart.getAxisLeft();
      for (int i = 0; i < chartData.items.length; i++) {
        //所得したデータの数だけループ(データを集める)
        hasTime = chartData.items[i].time != null;
        // x is the item index, not its time; the x formatter maps the index back to the item.
        values.add(new Entry(i, (float) chartData.items[i].getY()));
      }

      LineDataSet lineDataSet = new LineDataSet(values, "");
      lineDataSet.setDrawValues(false);// no label
      lineDataSet.setDrawCircles(false);// no dots
      lineDataSet.setColor(Color.RED); // set color
      // The dimension is truncated to whole pixels before it is used as the line width.
      lineDataSet.setLineWidth((float) (int) this.getResources().getDimension(R.dimen.line_thin)); //line width
      lineDataSet.setDrawFilled(true);// fill color for underside
      lineDataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.bg_chart_gradient)); //set gradient background

      lineChart.setExtraBottomOffset(12.0f);
      // The right padding is 12 multiplied by the screen density, while the bottom padding is a
      // plain 12.
      lineChart.setExtraRightOffset(12 * this.getResources().getDisplayMetrics().density);
      lineChart.setTouchEnabled(false);

      xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
      xAxis.setDrawGridLines(false);
      xAxis.setDrawAxisLine(false);
      // Forcing exactly 7 labels spreads them evenly, so positions can be fractional. With 100
      // items they fall at 0, 16.5, 33 and so on up to 99, and the formatter truncates each one to
      // an item index.
      xAxis.setLabelCount(7, true); // 7 labels on the x axis

      // データから時間を取り出して変換
      xAxis.setValueFormatter(new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
          // Positions outside the item range get no label.
          if (value < 0 || value >= chartData.items.length) {
            return "";
          }
          //format number to japanese date / time
          SimpleDateFormat dateFormat;
          String sourceFormat;
          String rawDate = "";
          // Times are read as yyyy-MM-dd HH:mm and shown like 9:05; dates are read as yyyy-MM-dd
          // and shown like 3/7.
          if (hasTime) {
            dateFormat = new SimpleDateFormat("H:mm");
            sourceFormat = "yyyy-MM-dd HH:mm";
            rawDate = chartData.items[(int) value].time;

          } else {
            dateFormat = new SimpleDateFormat("M/d");
            sourceFormat = "yyyy-MM-dd";
            rawDate = chartData.items[(int) value].date;
          }
          final Calendar c = Calendar.getInstance();
          c.setTime(DateFormatter.parseDate(rawDate, sourceFormat));
          return dateFormat.format(c.getTime());
        }
      });

      yAxis.setValueFormatter(new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
          // Always one decimal with thousands grouping, so 12345.67 is shown as 12,345.7.
          DecimalFormat format = new DecimalFormat("#,###.0");

          return format.format(value);
        }
      });
      yAxis.setDrawGridLines(false);
      lineChart.getAxisRight().setEnabled(false);
      lineChart.getLegend().setEnabled(false); // remove legend
      lineChart.getDescription().setEnabled(false); //remove description
      lineChart.setDrawGridBackground(true); // for gradient background
      lineChart.getPaint(LineChart.PAINT_GRID_BACKGROUND).setColor(ContextCompat.getColor(getContext(),
                                                         R.color.white));

      // The previous price's line is drawn only when the chart has one.
      if (chartDto.previous != null) {
        LimitLine limitLine = new LimitLine(chartDto.previous.price);
        limitLine.setLineColor(ContextCompat.getColor(getContext(), R.color.gray_fade));
        limitLine.setLineWidth((float) (int) this.getResources().getDimension(R.dimen.line_thin));
        yAxis.addLimitLine(limitLine);
      }

      LineData lineData = new LineData(lineDataSet);
      lineChart.setData(lineData);
      lineChart.invalidate();
    }

    @Override
    public void onDetach() {
      super.onDetach();
      // clear the child fragment manager after detaching
      try {
        // Reaches the private field by name through reflection. If the field is missing or access
        // is denied, the failure is rethrown as a RuntimeException during detach.
        Field childFragmentManager =
          Fragment.class.getDeclaredField("mChildFragmentManager");
        childFragmentManager.setAccessible(true);
        childFragmentManager.set(this, null);
      } catch (NoSuchFieldException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Read by ChartFragment.showChart to refresh the header prices for the chart being shown.
     */
    public ChartDto getChartDto() {
      return chartDto;
    }

    public void setChartDto(ChartDto chartDto) {
      this.chartDto = chartDto;
    }
  }
}
