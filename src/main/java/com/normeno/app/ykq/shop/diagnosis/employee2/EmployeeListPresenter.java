/*
 * Loads employees page by page into one growing list, and removes or updates an employee and then
 * asks the view to reload. loadEmployees requests page 1 or the stored pageIndex. Its success
 * handler resets or extends the employees list, advances pageIndex and tells the view whether more
 * pages may follow. deleteEmployee and updateEmployee never touch the list themselves; they call
 * view.refreshList and leave the reload to the view. All subscriptions are added to
 * requestManager.
 */
package com.normeno.app.ykq.shop.diagnosis.employee2;

import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeManageContract;
import com.normeno.app.ykq.shop.diagnosis.model.owner.employee.EmployeeListModel;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListPresenter extends BasePresenter<EmployeeManageContract.Api, EmployeeManageContract.View> {

    /**
     * Page to request on a load-more call; it is set back to 1 only when a first-page response
     * arrives and is incremented after every successful response.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size; a response shorter than this marks the end, e.g. 20 requested and 7
     * returned ends paging.
     */
    private int pageSize = 20;
    /**
     * Every row loaded since the last first-page response, in arrival order; this same list
     * instance is passed to showEmployeeList each time.
     */
    List<EmployeeInfoBean> employees = new ArrayList<>();

    public static EmployeeListPresenter newInstance() {
        return new EmployeeListPresenter();
    }

    @Override
    protected EmployeeListModel createModel() {
        return EmployeeListModel.newInstance();
    }

    public void loadEmployees(boolean isFirstPage){
        // A first-page call always asks for page 1, whatever pageIndex holds, so a refresh works
        // even after several load-more pages.
        requestManager.add(model.fetchEmployeePage(isFirstPage ? 1 : pageIndex, pageSize)
            .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<List<EmployeeInfoBean>>(view) {
                    @Override
                    public void onSuccess(List<EmployeeInfoBean> employeeInfoBeans) {
                        // State is reset here rather than before the request, so a failed refresh
                        // leaves the earlier list and pageIndex as they were.
                        if (isFirstPage){
                            pageIndex = 1;
                            employees.clear();
                        }
                        // With no data, a first page shows the empty state; a later page takes the
                        // same finishLoadMore path as a short page.
                        if(employeeInfoBeans == null || employeeInfoBeans.isEmpty()){
                            // 无数据

                            if(isFirstPage){
                                view.showEmpty();
                            }else{
                                view.finishLoadMore();
                            }

                        }else{
                            if (employeeInfoBeans.size() < pageSize) {
                                // 加载完

                                view.finishLoadMore();
                            }else{
                                // 未加载完

                                view.setRefreshing(true);
                            }
                        }
                        // Advances after every successful response, empty or not; e.g. a full
                        // first page of 20 moves pageIndex from 1 to 2, so the next load-more asks
                        // for page 2, and if that page brings 7 rows the list holds 27.
                        pageIndex++;
                        if (employeeInfoBeans != null) {
                            employees.addAll(employeeInfoBeans);
                        }
                        // The whole accumulated list is passed; a full page means more may follow.
                        view.showEmployeeList(employees, employeeInfoBeans != null && employeeInfoBeans.size() >= pageSize);
                    }
                }, new ErrorObserver(view) {
                    @Override
                    protected void onError(Throwable e, String msg) {
                        super.onError(e, msg);
                    }
                }));
    }

    /**
     * 移除员工
     * @param employeeId
     */
    public void deleteEmployee(String employeeId){
        requestManager.add(model.removeEmployee(employeeId)
            .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<String>(view, "") {
                    @Override
                    public void onSuccess(String s) {
                        // The local list is not edited after a removal; the view decides how to
                        // reload.
                        view.refreshList();
                    }
                }, new ErrorObserver(view) {
                    @Override
                    protected void onError(Throwable e, String msg) {
                        super.onError(e, msg);
                    }
                }));
    }

    /**
     * 编辑员工
     * @param id
     * @param status
     * @param staffRole
     */
    public void updateEmployee(String id, String status, String staffRole){
        // Only status and role can be changed here; other fields are not sent.
        requestManager.add(model.updateEmployee(id, status, staffRole)
            .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<String>(view, "") {
                    @Override
                    public void onSuccess(String s) {
                        view.refreshList();
                    }
                }, new ErrorObserver(view) {
                    @Override
                    protected void onError(Throwable e, String msg) {
                        super.onError(e, msg);
                    }
                }));
    }
}
