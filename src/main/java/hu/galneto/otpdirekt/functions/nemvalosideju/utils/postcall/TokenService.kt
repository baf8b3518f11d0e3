package hu.galneto.otpdirekt.functions.nemvalosideju.utils.postcall

import retrofit2.Call
import retrofit2.http.POST

interface TokenService {
    @POST("prepare") //Requests a new token from the backend
    fun prepareToken(): Call<Token>
}
