/*
 * When request.b.a is false, a() hands the request straight to b(). Otherwise it builds an
 * HttpResponse, stores it in request.b.c, then calls b(). The response holds "flow_limit" when
 * request.b.b is set and the check on request.a.a fails; in every other case it comes from
 * manager.b_4.
 */
package com.efs.sdk.base.a.g.a;

import com.efs.sdk.base.http.HttpResponse;

public final class e_2
    extends a
{
    @Override
    public final void a(com.efs.sdk.base.a.f.b request)
    {
        HttpResponse response;
        if (!request.b.a)
        {
            b(request);
        } else
        {
            com.efs.sdk.base.a.e.d_2 manager = com.efs.sdk.base.a.e.d_2.a();
            if (request.b.b && !com.efs.sdk.base.a.e.b.a().a(request.a.a, request.a()))
            {
                response = new HttpResponse();
                response.data = "flow_limit";
            } else
            {
                ((com.efs.sdk.base.a.i.f_2.a) (null)).a().c.b();
                ((com.efs.sdk.base.a.i.f_2.a) (null)).a().c.c();
                response = manager.b_4.a(request, false);
            }
            request.b.c = response;
            b(request);
            return;
        }
    }
}
