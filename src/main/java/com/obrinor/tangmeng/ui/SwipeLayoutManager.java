/*
 * Keeps one app-wide record of which SwipeLayout is open, so that only that one, or any when none
 * is open, may swipe; closing calls its closeDeleteMenu and clears the record.
 */
package com.obrinor.tangmeng.ui;

public class SwipeLayoutManager {

    //懒汉式线程安全的单例模式
    private static class LazyHolder {
        private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();
    }

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    //1.用来存在，要打开的实例

    private SwipeLayout openInstance;

    public void setOpenInstance(SwipeLayout swipeLayout) {
        this.openInstance = swipeLayout;
    }

    //2.检测是否可以滑动
    public boolean isCouldSwipe(SwipeLayout swipeLayout) {
        // With nothing open, any layout may swipe; otherwise only the open one.
        return isOpenInstance(swipeLayout) || openInstance == null;
    }

    //3.是否是打开的对象
    public boolean isOpenInstance(SwipeLayout swipeLayout) {
        return swipeLayout == openInstance;
    }

    //关闭当前 已经打开的实例
    public void closeOpenInstance() {
        if (openInstance != null) {
            openInstance.closeDeleteMenu();
            openInstance = null;
        }
    }
}
