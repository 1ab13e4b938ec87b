/*
 * Implements IPageBack by walking back through the page stack to the page of the first scheme in a
 * list that matches. It can hand a result to a page, and the AndStart variants then open one more
 * scheme. Each entry is first mapped through PageBackScheme to its AJX equivalent when one is
 * registered. Entries that then start with AJX_SCHEME_HEAD are matched with PageBackAjx3Equal, and
 * others with PageBackNativeEqual. The plain variants delegate the stack search and jump to
 * PageBackUtil.backTo or backBefore. The AndStart variants search the stack themselves for AJX
 * entries, so they can keep the page used to launch the next AJX page.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

public class PageBackImpl implements IPageBack {

    /**
     * Tries each scheme in order and stops at the first one whose page is found on the stack,
     * returning true. Empty entries are skipped, false means no entry matched, and no result is
     * passed back.
     */
    @Override
    public boolean back(List<String> schemeList, IPageContext iPageContext) {
        boolean result = false;
        //判断是否有效
        if (iPageContext == null || schemeList == null || schemeList.size() <= 0)
            return false;

        for (String scheme : schemeList) {
            //判断是否有效
            if (TextUtils.isEmpty(scheme))
                continue;

            //获取native页面对应的ajx页面scheme
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            // Only schemes registered in PageBackScheme map to an AJX scheme; any other scheme,
            // such as QR_SCAN, is used as given.
            if (ajxScheme == null) {
                ajxScheme = scheme;
            }

            // The prefix after mapping picks the comparer: a mapped CAR_SELECT has become an AJX
            // scheme and is matched by path, while an unmapped native scheme goes to
            // PageBackNativeEqual.
            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                //ajx页面
                result = PageBackUtil.backTo(iPageContext, ajxScheme, null, null, new PageBackAjx3Equal());
            } else {
                //native页面
                result = PageBackUtil.backTo(iPageContext, ajxScheme, null, null, new PageBackNativeEqual());
            }

            //跳转成功
            if (result)
                break;
        }

        return result;
    }

    /**
     * Like back, but lands on the page just below the matched one, so the matched page is removed
     * too. A match at the bottom of the stack counts as no match, and the next scheme is tried.
     */
    @Override
    public boolean backBefore(List<String> schemeList, IPageContext iPageContext) {
        boolean result = false;
        //判断是否有效
        if (iPageContext == null || schemeList == null || schemeList.size() <= 0)
            return false;

        for (String scheme : schemeList) {
            //判断是否有效
            if (TextUtils.isEmpty(scheme))
                continue;

            //获取native页面对应的ajx页面scheme
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajxScheme == null) {
                ajxScheme = scheme;
            }

            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                //ajx页面
                result = PageBackUtil.backBefore(iPageContext, ajxScheme, null, null, new PageBackAjx3Equal());
            } else {
                //native页面
                result = PageBackUtil.backBefore(iPageContext, ajxScheme, null, null, new PageBackNativeEqual());
            }

            //跳转成功
            if (result)
                break;
        }

        return result;
    }

    /**
     * Same search as the two-argument back, but when resultType is not null the page directly
     * above the match receives resultType and pageBundle through setResult.
     */
    @Override
    public boolean back(List<String> schemeList, IPageContext iPageContext, Page.ResultType resultType, PageBundle pageBundle) {
        boolean result = false;
        //判断是否有效
        if (iPageContext == null || schemeList == null || schemeList.size() <= 0)
            return false;

        for (String scheme : schemeList) {
            //判断是否有效
            if (TextUtils.isEmpty(scheme))
                continue;

            //获取native页面对应的ajx页面scheme
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajxScheme == null) {
                ajxScheme = scheme;
            }

            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                //ajx页面
                result = PageBackUtil.backTo(iPageContext, ajxScheme, resultType, pageBundle, new PageBackAjx3Equal());
            } else {
                //native页面
                result = PageBackUtil.backTo(iPageContext, ajxScheme, resultType, pageBundle, new PageBackNativeEqual());
            }

            //跳转成功
            if (result)
                break;
        }

        return result;
    }

    /**
     * Same as the two-argument backBefore, with resultType and pageBundle set on the matched page,
     * which is the one being removed.
     */
    @Override
    public boolean backBefore(List<String> schemeList, IPageContext iPageContext, Page.ResultType resultType, PageBundle pageBundle) {
        boolean result = false;
        //判断是否有效
        if (iPageContext == null || schemeList == null || schemeList.size() <= 0)
            return false;

        for (String scheme : schemeList) {
            //判断是否有效
            if (TextUtils.isEmpty(scheme))
                continue;

            //获取native页面对应的ajx页面scheme
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajxScheme == null) {
                ajxScheme = scheme;
            }

            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                //ajx页面
                result = PageBackUtil.backBefore(iPageContext, ajxScheme, resultType, pageBundle, new PageBackAjx3Equal());
            } else {
                //native页面
                result = PageBackUtil.backBefore(iPageContext, ajxScheme, resultType, pageBundle, new PageBackNativeEqual());
            }

            //跳转成功
            if (result)
                break;
        }

        return result;
    }

    /**
     * Goes back to the page of the first matching scheme, then opens scheme unless it leads to the
     * same path as the page returned to. AJX entries are matched inline rather than through
     * PageBackUtil.backTo, so the matched page can be kept in stepAjx3Page and used to start the
     * next AJX page. A match on the top page passes no result here.
     */
    @Override
    public boolean backAndStart(List<String> schemeList, IPageContext iPageContext, Page.ResultType resultType, PageBundle pageBundle, String scheme) {
        boolean result = false;
        //判断是否有效
        if (iPageContext == null || schemeList == null || schemeList.size() <= 0)
            return false;

        //需要回退的页面 ajx path
        String oldPath = null;

        //需要跳转的页面 ajx path
        String newPath = null;

        //ajx回退
        IPageContext stepAjx3Page = null;

        // oldPath is overwritten by every non-empty entry, including failed ones, so it ends as
        // the path of the entry that succeeded, or of the last one tried.
        for (String s : schemeList) {
            //判断是否有效
            if (TextUtils.isEmpty(s))
                continue;

            //获取native页面对应的ajx页面scheme
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(s);
            if (ajxScheme == null) {
                ajxScheme = s;
            }

            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                if (TextUtils.isEmpty(ajxScheme) || iPageContext == null)
                    return false;

                PageBackAjx3Equal pageBackAjx3Equal = new PageBackAjx3Equal();

                ArrayList<IPageController> pageControllers = AMapPageUtil.getPagesStacks();
                if (pageControllers == null)
                    return false;

                //目标页面之上的页面，用于回传结果
                IPageContext oldAjxPage = null;

                //要回退的Ajax页面对应的CLass
                Class oldAjxPageClass = null;

                //栈层
                int level = 0;
                // The scan runs top-down, and level counts the pages visited including the match.
                // For stack [A, B, C] with C on top and B matching, level ends at 2 and oldAjxPage
                // is C.
                for (int i = pageControllers.size() - 1; i >= 0; i--) {
                    level++;
                    // Every stack entry must be an MvpHost; any other controller makes this cast
                    // throw ClassCastException.
                    MvpHost temp = (MvpHost) pageControllers.get(i);
                    IPageContext page = temp.getPageContext();
                    if (pageBackAjx3Equal.isEqual(ajxScheme, page)) {
                        stepAjx3Page = page;
                        oldAjxPageClass = page.getClass();
                        break;
                    }
                    oldAjxPage = page;
                }

                // oldAjxPageClass is set only on a match, so result becomes true exactly when the
                // stack holds the page.
                if (oldAjxPageClass != null) {
                    result = true;

                    //回退传递参数
                    if (resultType != null && oldAjxPage != null) {
                        oldAjxPage.setResult(resultType, pageBundle);
                    }

                    //跳转
                    PageBundle bundle = new PageBundle();
                    // The FLAG_BACK bundle carries level, the matched page's depth from the top,
                    // to startPage together with the matched page's class.
                    bundle.setFlags(Page.FLAG_BACK, level);
                    iPageContext.startPage(oldAjxPageClass, bundle);
                }

                // Recorded even when nothing matched, but it is only used below when result is
                // true.
                oldPath = PageBackUtil.getAjxPath(ajxScheme);
            } else {
                //native页面
                result = PageBackUtil.backTo(iPageContext, ajxScheme, resultType, pageBundle, new PageBackNativeEqual());

                String[] strs = ajxScheme.split("\\?");
                if (strs != null && strs.length > 0) {
                    oldPath = strs[0];
                }
            }

            //跳转成功
            if (result)
                break;
        }

        // newPath is derived the same way as oldPath: an AJX scheme yields its decoded path=
        // value, and a native one yields the part before '?'.
        if (!TextUtils.isEmpty(scheme)) {

            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                newPath = PageBackUtil.getAjxPath(scheme);
            } else {
                String[] strs = scheme.split("\\?");
                if (strs != null && strs.length > 0) {
                    newPath = strs[0];
                }
            }

        }

        boolean isAjx3PageEqual = false;

        // Equal paths mean the page returned to already shows what scheme would open, so no new
        // page is started. For example, backing to the CAR_SELECT entry and passing AJX_SCHEME
        // plus the same encoded car-select path gives identical decoded paths.
        if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(oldPath) && oldPath.equals(newPath)) {
            isAjx3PageEqual = true;
        }

        // Nothing is opened when the back step failed or scheme is empty.
        if (result && !isAjx3PageEqual && !TextUtils.isEmpty(scheme)) {

            // stepAjx3Page is set only by an AJX match, so an AJX target that follows a native
            // back goes to the intent branch.
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && stepAjx3Page != null) {
                // getQueryParameter returns decoded values. The url is the path, with __bv__
                // appended as an extra parameter when it is present.
                Uri tempScheme = Uri.parse(scheme);
                String path = tempScheme.getQueryParameter("path");
                String data = tempScheme.getQueryParameter("data");
                String bv = tempScheme.getQueryParameter("__bv__");
                String url = null;
                if (!TextUtils.isEmpty(bv)) {
                    url = path + "&__bv__=" + bv;
                } else {
                    url = path;
                }
                PageBundle startBundle = new PageBundle();
                startBundle.putString("url", url);
                startBundle.putObject("jsData", data);
                // Started from the page returned to, with request code -1, passing the data
                // parameter as jsData.
                stepAjx3Page.startPageForResult(Ajx3Page.class, startBundle, -1);
            } else {
                // Native targets, and AJX targets with no AJX page to start from, go through
                // DoNotUseTool.startScheme as an intent carrying only the scheme URI.
                Intent intent = new Intent();
                intent.setData(Uri.parse(scheme));
                DoNotUseTool.startScheme(intent);
            }
        }
        return result;
    }

    /**
     * Like backAndStart, but lands on the page below the match. For AJX entries, stepAjx3Page is
     * that lower page, which then launches the next AJX page.
     */
    @Override
    public boolean backBeforeAndStart(List<String> schemeList, IPageContext iPageContext, Page.ResultType resultType, PageBundle pageBundle, String scheme) {
        boolean result = false;
        //判断是否有效
        if (iPageContext == null || schemeList == null || schemeList.size() <= 0)
            return false;

        //需要回退的页面 ajx path
        String oldPath = null;

        //需要跳转的页面 ajx path
        String newPath = null;

        //ajx回退
        IPageContext stepAjx3Page = null;

        for (String s : schemeList) {
            //判断是否有效
            if (TextUtils.isEmpty(s))
                continue;

            //获取native页面对应的ajx页面scheme
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(s);
            if (ajxScheme == null) {
                ajxScheme = s;
            }

            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {

                PageBackAjx3Equal pageBackAjx3Equal = new PageBackAjx3Equal();

                ArrayList<IPageController> pageControllers = AMapPageUtil.getPagesStacks();
                if (pageControllers == null)
                    return false;

                //匹配到的页面，用于回传结果
                IPageContext oldAjxPage = null;

                //要回退的Ajx页面对应的CLass
                Class oldAjxPageClass = null;

                //栈层
                int level = 0;
                // For stack [A, B, C] with C on top and B matching, level ends at 3 and the target
                // is A. A match at index 0 leaves oldAjxPageClass null, so that entry fails.
                for (int i = pageControllers.size() - 1; i >= 0; i--) {
                    level++;
                    MvpHost temp = (MvpHost) pageControllers.get(i);
                    IPageContext page = temp.getPageContext();
                    if (pageBackAjx3Equal.isEqual(ajxScheme, page)) {
                        // Here the result goes to the matched page itself, which is removed along
                        // with everything above it.
                        oldAjxPage = page;

                        if (i > 0) {
                            level++;
                            stepAjx3Page = ((MvpHost) pageControllers.get(i - 1)).getPageContext();
                            oldAjxPageClass = stepAjx3Page.getClass();
                        }
                        break;
                    }
                }

                if (oldAjxPageClass != null) {
                    result = true;

                    //回退传递参数
                    if (resultType != null && oldAjxPage != null) {
                        oldAjxPage.setResult(resultType, pageBundle);
                    }

                    //跳转
                    PageBundle bundle = new PageBundle();
                    bundle.setFlags(Page.FLAG_BACK, level);
                    iPageContext.startPage(oldAjxPageClass, bundle);
                }

                oldPath = PageBackUtil.getAjxPath(ajxScheme);
            } else {
                //native页面
                result = PageBackUtil.backBefore(iPageContext, ajxScheme, resultType, pageBundle, new PageBackNativeEqual());

                String[] strs = ajxScheme.split("\\?");
                if (strs != null && strs.length > 0) {
                    oldPath = strs[0];
                }
            }

            //跳转成功
            if (result)
                break;
        }

        // newPath is derived the same way, and the same rules decide whether scheme is opened, as
        // in backAndStart.
        if (!TextUtils.isEmpty(scheme)) {

            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                newPath = PageBackUtil.getAjxPath(scheme);
            } else {
                String[] strs = scheme.split("\\?");
                if (strs != null && strs.length > 0) {
                    newPath = strs[0];
                }
            }

        }

        boolean isAjx3PageEqual = false;

        if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(oldPath) && oldPath.equals(newPath)) {
            isAjx3PageEqual = true;
        }

        if (result && !isAjx3PageEqual && !TextUtils.isEmpty(scheme)) {

            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && stepAjx3Page != null) {
                Uri tempScheme = Uri.parse(scheme);
                String path = tempScheme.getQueryParameter("path");
                String data = tempScheme.getQueryParameter("data");
                String bv = tempScheme.getQueryParameter("__bv__");
                String url = null;
                if (!TextUtils.isEmpty(bv)) {
                    url = path + "&__bv__=" + bv;
                } else {
                    url = path;
                }
                PageBundle startBundle = new PageBundle();
                startBundle.putString("url", url);
                startBundle.putObject("jsData", data);
                stepAjx3Page.startPageForResult(Ajx3Page.class, startBundle, -1);
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse(scheme));
                DoNotUseTool.startScheme(intent);
            }
        }

        return result;
    }
}
