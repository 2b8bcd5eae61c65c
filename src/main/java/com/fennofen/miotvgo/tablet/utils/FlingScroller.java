/*
 * Turns touch drags and flings into a stream of vertical scroll deltas reported to a
 * ScrollListener. handleTouch reports drag distances directly and feeds events to a
 * GestureDetector, whose onFling starts a Scroller; a Handler then polls the Scroller and reports
 * each change until it stops. Message 0 drives a running scroll and, when it ends, calls
 * onFinished and queues message 1, which calls onStopped. The scrolling flag pairs onStarted with
 * onStopped, and lastY holds the last polled Scroller position, shared by the fling,
 * smoothScrollBy and the handler.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 惯性滑动类
 */
public class FlingScroller{

    /**
     * 定义了该类与其他类交互的接口方法
     */
    public interface ScrollListener {
        void onStarted();
        void onFinished();
        void onScrolled(int delta);
        void onStopped();
    }

    private int lastY;
    private Scroller scroller;
    private float touchY;
    private boolean scrolling;
    private Context context;

    //自定义的手势监听类
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        //重写onFling方法,当手指快速从屏幕划过时调用该方法.velocityY:Y轴方向上的速度
        @Override
        public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            //惯性滑动从0开始计算
            lastY = 0;
            // Velocity is negated so the Scroller moves opposite to the finger, and the handler's
            // delta lastY - currY flips it back. For velocityY 1000, currY falls below 0, so a
            // step to -30 reports delta +30, the same sign as a downward drag.
            FlingScroller.this.scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);//二者实现相反方向的滑动
            scheduleMessage(0);
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent me1, MotionEvent me2, float distanceX, float distanceY) {

            return true;
        }
    };
    private GestureDetector gestureDetector;//手势检测类

    //定义一个处理消息的句柄
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //计算滚动的当前位置
            FlingScroller.this.scroller.computeScrollOffset();
            //获取垂直方向的当前坐标值
            int currY = FlingScroller.this.scroller.getCurrY();
            //与最后检测到的坐标之差
            int delta = FlingScroller.this.lastY - currY;
            //更新最后检测到的坐标值
            FlingScroller.this.lastY = currY;
            if (delta != 0) {
                FlingScroller.this.listener.onScrolled(delta);
            }
            // Within one pixel of the end, the scroll is forced to finish so that polling stops.
            if (Math.abs(currY - FlingScroller.this.scroller.getFinalY()) < 1) {
                FlingScroller.this.scroller.getFinalY();
                //已接近终点,直接结束滚动
                FlingScroller.this.scroller.forceFinished(true);
            }
            // A running scroll reposts the same message type; once finished, type 0 moves on to
            // finishScroll and type 1 ends with endScrolling.
            if (!FlingScroller.this.scroller.isFinished()) {
                FlingScroller.this.handler.sendEmptyMessage(msg.what);
            }
            else if (msg.what == 0) {
                FlingScroller.this.finishScroll();
            }
            else {
                FlingScroller.this.endScrolling();
            }
        }
    };
    private ScrollListener listener;

    public FlingScroller(Context context, ScrollListener listener) {
        this.gestureDetector = new GestureDetector(context, this.gestureListener);//实例化手势监听
        this.gestureDetector.setIsLongpressEnabled(false);//设置是否处理长按事件
        this.scroller = new Scroller(context);//实例化惯性/滑动类
        this.listener = listener;//接口回调
        this.context = context;
    }

    private void cancelMessages() {
        //移除消息队列中未处理的消息0，1
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
    }

    private void finishScroll() {
        this.listener.onFinished();
        scheduleMessage(1);
    }

    /**
     * Clearing both message types first keeps only one polling loop queued.
     */
    private void scheduleMessage(int msgType) {
        cancelMessages();
        this.handler.sendEmptyMessage(msgType);
    }

    private void beginScrolling() {
        // The flag keeps onStarted from firing again on every move of a drag, so it pairs with a
        // single onStopped.
        if (!this.scrolling) {
            this.scrolling = true;
            this.listener.onStarted();
        }
    }

    void endScrolling() {
        if (this.scrolling) {
            this.listener.onStopped();
            this.scrolling = false;
        }
    }

    //根据用户不同的触屏事件进行处理
    public boolean handleTouch(MotionEvent me) {
        switch (me.getAction()) {
            // Action 0 is ACTION_DOWN: a touch halts any fling and its polling, and sets the drag
            // origin.
            case 0://手指接触到屏幕
                touchY = me.getY();
                scroller.forceFinished(true);
                cancelMessages();
                break;
            // Action 2 is ACTION_MOVE: the change since the last event is reported, positive when
            // the finger moves down. touchY is updated only when the truncated distance is
            // nonzero, so sub-pixel moves accumulate.
            case 2://手指在屏幕上移动
                int y = (int) (me.getY() - touchY);
                if (y != 0) {
                    beginScrolling();
                    listener.onScrolled(y);
                    touchY = me.getY();
                }
                break;
        }

        // On ACTION_UP (1), when the detector consumed no fling, the scroll finishes at once; a
        // fling instead finishes through message 0 when the Scroller stops.
        if (!gestureDetector.onTouchEvent(me) && me.getAction() == 1) {
            finishScroll();
        }
        return true;
    }

    //移动scroller
    //dy:Y轴方向上的偏移量
    public void smoothScrollBy(int dy, int duration) {
        scroller.forceFinished(true);//强制终止立即动画
        lastY = 0;
        // A zero duration means 400 ms. The Scroller runs from 0 to dy and the handler reports
        // lastY - currY, so the deltas sum to -dy: dy 100 reports a total of -100.
        scroller.startScroll(0, 0, 0, dy, duration != 0 ? duration : 400);//通知相对滚动开始 (0,0)起始位置 (0,dy)滑动的x方向和y方向距离
        scheduleMessage(0);//调用发送消息方法
        beginScrolling();
    }

    //设置插值器
    public void setInterpolator(Interpolator interpolator) {//从外部调入
        scroller.forceFinished(true);//强制终止立即动画
        // The old Scroller is stopped and a new one is built with the interpolator; later flings
        // and smooth scrolls use it.
        scroller = new Scroller(context, interpolator);//建立一个使用指定插值器的滚动
    }

    //强制停止
    public void stopFling() {
        scroller.forceFinished(true);//强制终止立即动画
    }
}
